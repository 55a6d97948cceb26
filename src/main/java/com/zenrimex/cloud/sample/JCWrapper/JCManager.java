/*
 * Acts as one process-wide hub between the calling SDK and the app. initialize creates the client,
 * media device, media channel, call, message channel, account and config objects, passing this
 * instance as their callback, and most callbacks are republished as events on the default
 * EventHost for screens to observe. Call start and end also drive audio: focus, ring or connecting
 * tones, and routing between speaker, wired headset and Bluetooth SCO, with a receiver registered
 * in initialize following headset changes. initialize must run before login or any callback,
 * because callbacks read mContext and the SDK fields, and uninitialize destroys and nulls them.
 * When pstnMode is true, the conference callbacks invite a SIP user after joining and leave the
 * channel when that step fails or a participant goes.
 */
package com.zenrimex.cloud.sample.JCWrapper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zenrimex.cloud.JCAccount;
import com.zenrimex.cloud.JCAccountCallback;
import com.zenrimex.cloud.JCAccountItem;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCConfig;
import com.zenrimex.cloud.JCMediaChannel;
import com.zenrimex.cloud.JCMediaChannelCallback;
import com.zenrimex.cloud.JCMediaChannelParticipant;
import com.zenrimex.cloud.JCMediaChannelQueryInfo;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceCallback;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.cloud.JCMessageChannel;
import com.zenrimex.cloud.JCMessageChannelCallback;
import com.zenrimex.cloud.JCMessageChannelItem;
import com.zenrimex.cloud.JCPush;
import com.zenrimex.cloud.JCStorage;
import com.zenrimex.cloud.sample.CallActivity;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCAccountQueryStatusEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCCallMessageEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCCallRemoveEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCConfMessageEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCConfQueryEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCConfStopEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCJoinEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCLoginEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCMessageEvent;
import com.justalk.cloud.lemon.MtcCallDb;
import com.torsazo.tickids.AVChatSoundPlayer;

import java.util.List;

import app.core.EventHost;
import app.core.Logger2;
import app.core.StringIds2;

import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CALL_ADD;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CALL_UI;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CALL_UPDATE;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CLIENT_STATE_CHANGE;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CONFERENCE_LEAVE;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CONFERENCE_PARTP_JOIN;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CONFERENCE_PARTP_LEAVE;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CONFERENCE_PARTP_UPDATE;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.CONFERENCE_PROP_CHANGE;
import static com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent.EventType.LOGOUT;
import static com.torsazo.tickids.AVChatSoundPlayer.RingerTypeEnum.CONNECTING;
import static com.torsazo.tickids.AVChatSoundPlayer.RingerTypeEnum.RING;

/**
 * Registered as the callback for every SDK object it creates, and acts as its own LifecycleOwner
 * so LiveData can be observed without an Activity.
 */
public class JCManager implements JCClientCallback, JCCallCallback,
        JCMediaChannelCallback, JCMediaDeviceCallback, JCMessageChannelCallback,
        JCAccountCallback, AudioManager.OnAudioFocusChangeListener, LifecycleOwner {

    private static final int PUSH_TYPE_MI = 1;
    private static final int PUSH_TYPE_HMS = 2;
    private static final int PUSH_TYPE_GCM = 3;

    private static final String TAG = "JCManager";
    /**
     * Intent extra key for CallActivity, set to true when the call item's direction is 0, the same
     * case that plays the RING tone.
     */
    public static final String DIRECTION_IN = "is_direction_in";

    /**
     * The holder class is initialized on the first call here, so one instance is built lazily, and
     * JVM class initialization prevents a second one under concurrent first calls.
     */
    public static JCManager getInstance() {
        return JCManagerHolder.INSTANCE;
    }

    public static final class JCManagerHolder {
        private static final JCManager INSTANCE = new JCManager();

        private JCManagerHolder() {
        }
    }

    /**
     * SDK handles read directly by other classes; they are null until initialize and set back to
     * null by uninitialize.
     */
    public JCMessageChannel messageChannel;
    public JCCall call;
    public JCMediaChannel mediaChannel;
    public JCMediaDevice mediaDevice;
    public JCClient client;
    public JCAccount account;
    public JCConfig config;

    /**
     * Read by the conference callbacks; when true, a successful join invites a SIP user and losing
     * that user ends the channel.
     */
    public Boolean pstnMode = false;
    private int mPushType = PUSH_TYPE_MI;
    /**
     * Registered in initialize and unregistered in uninitialize, or earlier by the receiver itself
     * on an SCO error.
     */
    private BroadcastReceiver mReceiver = new HeadsetPlugReceiver();
    /**
     * Replaced for each call that starts with a Bluetooth headset; the receiver sets it to true
     * when SCO audio connects, which releases the deferred call tone.
     */
    private MutableLiveData<Boolean> isSocConnected = new MutableLiveData<>();
    private Context mContext;

    /**
     * Writes a default only for preference keys whose stored value is empty, so values the user
     * already saved survive each start. Defaults come from the live SDK objects, so this must run
     * after client, call and mediaChannel exist; for example, on first run the max call number is
     * stored as "1" because initialize sets maxCallNum before calling here.
     */
    private void generateDefaultConfig(Context context) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (TextUtils.isEmpty(sharedPreferences.getString(context
                .getString(StringIds2.key_display_name), ""))) {
            editor.putString(context.getString(StringIds2.key_display_name), "");
        }
        if (TextUtils.isEmpty(sharedPreferences.getString(context
                .getString(StringIds2.key_server_address), ""))) {
            editor.putString(context.getString(StringIds2.key_server_address), client.getConfig(
                    "config_key_server_address"));
        }
        if (TextUtils.isEmpty(sharedPreferences.getString(context
                .getString(StringIds2.key_max_call_num), ""))) {
            editor.putString(context.getString(StringIds2.key_max_call_num), String.valueOf(call
                    .maxCallNum));
        }
        if (TextUtils.isEmpty(sharedPreferences.getString(context
                .getString(StringIds2.key_capacity), ""))) {
            editor.putString(context.getString(StringIds2.key_capacity), mediaChannel
                    .getConfig("config_capacity"));
        }
        // apply updates the shared in-memory preferences at once and writes to disk later, which
        // is why initialize can read the display name back right after this.
        editor.apply();
    }

    @Override
    public Lifecycle getLifecycle() {
        // Each call builds a new registry already in STARTED, so an observer added through this
        // owner is active at once; nothing moves it to DESTROYED, so observers must remove
        // themselves.
        LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        return lifecycleRegistry;
    }

    /**
     * Order matters: mediaDevice is created before mediaChannel and call, which take it, and every
     * object exists before generateDefaultConfig reads them. The Handler binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread. It
     * returns true on every path.
     */
    public boolean initialize(Context context) {
        mContext = context;

        mHandler = new Handler();
        client = JCClient.create(context, "YOUR_APP_KEY", this, null);
        mediaDevice = JCMediaDevice.create(client, this);
        mediaChannel = JCMediaChannel.create(client, mediaDevice, this);
        call = JCCall.create(client, mediaDevice, this);
        // Set before generateDefaultConfig so that the stored default reflects a single
        // simultaneous call.
        call.maxCallNum = 1;
        messageChannel = JCMessageChannel.create(client, this);
        account = JCAccount.create(this);
        config = JCConfig.create();
        generateDefaultConfig(context);
        // The display name comes from preferences, so an empty string is used until the user sets
        // one.
        client.displayName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(StringIds2.key_display_name), "");

        mediaDevice.autoRotate = false;



        // Covers Bluetooth headset connection and audio changes, wired headset plugging and SCO
        // audio state; all four are handled in HeadsetPlugReceiver.
        IntentFilter filter = new IntentFilter();
        //监听蓝牙耳机
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        mContext.registerReceiver(mReceiver, filter);
        return true;
    }

    /**
     * Returns at once; the outcome arrives in onLogin, which posts a JCLoginEvent.
     */
    public void login(String account, String password) {
        client.login(account, password);
    }

    /**
     * The null check lets this be called after uninitialize without failing.
     */
    public void logout() {
        if (client != null)
            client.logout();
    }

    /**
     * Audio focus losses are ignored; focus is only requested when a call is added and abandoned
     * when it is removed.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Takes transient voice-call focus, posts CALL_ADD then CALL_UI, and opens CallActivity.
     * NEW_TASK is needed because mContext may not be an Activity. With a Bluetooth headset the
     * tone waits for SCO; otherwise it plays at once and the speaker is used unless a wired
     * headset is plugged in.
     */
    @Override
    public void onCallItemAdd(JCCallItem jccallItem) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        EventHost.getDefault().post(new JCEvent(CALL_ADD));
        EventHost.getDefault().post(new JCEvent(CALL_UI));
        Intent intent = new Intent(mContext,
                CallActivity.class);
        intent.putExtra(DIRECTION_IN, jccallItem.getDirection() == 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        // SCO audio takes time to come up, so the speaker is turned off now and the tone is
        // deferred to the observer below.
        if (isBluetoothHeadsetConnected()) {
            Logger2.debug(TAG, "isBluetoothHeadsetConnected = ");
            startBluetoothSco(mContext);
            mediaDevice.enableSpeaker(false);
            // A fresh LiveData keeps a value set during an earlier call from firing now; the
            // observer removes itself on the first change, so at most one tone plays per call, and
            // false or null plays nothing. LiveData needs observe and setValue on the main thread.
            isSocConnected = new MutableLiveData<>();
            isSocConnected.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    isSocConnected.removeObserver(this);
                    if (aBoolean != null) {
                        if (aBoolean) {
                            Logger2.debug(TAG, "aBoolean = " + aBoolean);
                            if (jccallItem.getDirection() == 0) {
                                AVChatSoundPlayer.instance().play(RING);
                            } else {
                                AVChatSoundPlayer.instance().play(CONNECTING);
                            }
                        }
                    }
                }
            });
        } else {
            //根据呼叫方向播放声音
            if (jccallItem.getDirection() == 0) {
                AVChatSoundPlayer.instance().play(RING);
            } else {
                AVChatSoundPlayer.instance().play(CONNECTING);
            }
            // Speaker on unless a wired headset is plugged in; for example, with earphones in,
            // isWiredHeadsetOn is true and the speaker is disabled.
            mediaDevice.enableSpeaker(!audioManager.isWiredHeadsetOn());
        }
    }

    /**
     * Gives back audio focus, posts the removal with its reason code and text, stops any tone, and
     * if SCO is on and usable off call, turns it off and returns the audio mode to normal.
     */
    @Override
    public void onCallItemRemove(JCCallItem jccallItem, int i, String s) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
        EventHost.getDefault().post(new JCCallRemoveEvent(jccallItem, i, s));
        EventHost.getDefault().post(new JCEvent(CALL_UI));
        AVChatSoundPlayer.instance().stop();

        if (audioManager.isBluetoothScoOn() && audioManager.isBluetoothScoAvailableOffCall()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public void onCallItemUpdate(JCCallItem jccallItem) {
        EventHost.getDefault().post(new JCEvent(CALL_UPDATE));
        EventHost.getDefault().post(new JCEvent(CALL_UI));
    }

    @Override
    public void onMissedCallItem(JCCallItem jccallItem) {

    }

    @Override
    public void onMessageReceive(String type, String content, JCCallItem jccallItem) {
        EventHost.getDefault().post(new JCCallMessageEvent(type, content, jccallItem));
    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas) {

    }

    @Override
    public void onCameraUpdate() {

    }

    /**
     * Only the event type is posted; listeners must read the new state from client because from
     * and to are not forwarded.
     */
    @Override
    public void onClientStateChange(int from, int to) {
        EventHost.getDefault().post(new JCEvent(CLIENT_STATE_CHANGE));
    }

    @Override
    public void onAudioOutputTypeChange(boolean isBluetoothHeadsetActive) {

    }

    @Override
    public void onMediaChannelStateChange(int from, int to) {

    }

    @Override
    public void onMediaChannelPropertyChange() {
        EventHost.getDefault().post(new JCEvent(CONFERENCE_PROP_CHANGE));
    }

    /**
     * In PSTN mode a successful join immediately invites the SIP user for the session; a -1 return
     * means the invite did not start, so the channel is left rather than kept open with no one
     * joining.
     */
    @Override
    public void onJoin(boolean success, int reasonCode, String sessionId) {
        EventHost.getDefault().post(new JCJoinEvent(success, reasonCode, sessionId));
        if (success && pstnMode == true) {
            if (mediaChannel.inviteSipUser(sessionId) == -1) {
                mediaChannel.leave();
            }
        }
    }

    @Override
    public void onLeave(int reason, String description) {
        EventHost.getDefault().post(new JCEvent(CONFERENCE_LEAVE));
    }

    /**
     * In PSTN mode audio output is switched on only once someone has joined.
     */
    @Override
    public void onParticipantJoin(JCMediaChannelParticipant jcMediaChannelParticipant) {
        EventHost.getDefault().post(new JCEvent(CONFERENCE_PARTP_JOIN));
        if (pstnMode == true) {
            mediaChannel.enableAudioOutput(true);
        }
    }

    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant jcMediaChannelParticipant) {
        EventHost.getDefault().post(new JCEvent(CONFERENCE_PARTP_UPDATE));
    }

    /**
     * In PSTN mode the channel serves one remote party, so any participant leaving ends it.
     */
    @Override
    public void onParticipantLeft(JCMediaChannelParticipant jcMediaChannelParticipant) {
        EventHost.getDefault().post(new JCEvent(CONFERENCE_PARTP_LEAVE));
        if (pstnMode == true) {
            mediaChannel.leave();
        }
    }

    /**
     * A failed SIP invite in PSTN mode leaves the channel, the same outcome as a -1 return in
     * onJoin.
     */
    @Override
    public void onInviteSipUserResult(int i, boolean b, int i1) {
        if (pstnMode == true) {
            if (!b) {
                mediaChannel.leave();
            }
        }
    }

    @Override
    public void onQueryUserStatusResult(int i, boolean b,
                                        List<JCAccountItem> list) {
        JCAccountQueryStatusEvent event = new JCAccountQueryStatusEvent(b, list);
        EventHost.getDefault().post(event);
    }

    @Override
    public void onQuery(int reasonCode, boolean success, int next,
                        JCMediaChannelQueryInfo info) {
        EventHost.getDefault().post(new JCConfQueryEvent(reasonCode, success, next, info));
    }

    @Override
    public void onStop(boolean success, int reasonCode) {
        JCConfStopEvent event = new JCConfStopEvent(success, reasonCode);
        EventHost.getDefault().post(event);
    }

    /**
     * After a successful login the video mode and camera capture are set, then receive video to
     * 352x288 at 10 fps and send video to 320x320 at 10 fps, matching the camera setting, with
     * full screen off. getInstance() returns this same object.
     */
    @Override
    public void onLogin(boolean success, int reason) {
        EventHost.getDefault().post(new JCLoginEvent(success, reason));

        if (success) {
            getInstance().mediaDevice.setVideoMode(2, null);
            getInstance().mediaDevice.setCameraProperty(320, 320, 10);

            MtcCallDb.Mtc_CallDbSetAnVideoRecvResolution(352, 288);
            MtcCallDb.Mtc_CallDbSetAnVideoRecvFramerate(10);
            MtcCallDb.Mtc_CallDbSetAnVideoSendResolution(320, 320);
            MtcCallDb.Mtc_CallDbSetAnVideoSendFramerate(10);
            MtcCallDb.Mtc_CallDbSetFullScreen(false);
        }
    }

    @Override
    public void onLogout(int i) {
        EventHost.getDefault().post(new JCEvent(LOGOUT));
    }

    /**
     * The boolean marks direction: false for a received message here, true for a send-status
     * update of an own message.
     */
    @Override
    public void onMessageRecv(JCMessageChannelItem jcMessageChannelItem) {
        EventHost.getDefault().post(new JCMessageEvent(false, jcMessageChannelItem));
    }

    @Override
    public void onMessageSendUpdate(JCMessageChannelItem jcMessageChannelItem) {
        EventHost.getDefault().post(new JCMessageEvent(true, jcMessageChannelItem));
    }

    // 监听蓝牙耳机广播
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        /**
         * Ignores intents with no action and, while no call is active, every headset event, so
         * routing only changes during a call. On SCO connected it enters communication mode and
         * releases the deferred tone; on disconnect it stops SCO and turns the speaker on 500 ms
         * later; on error it unregisters itself, after which no headset events are handled.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (JCCallUtils.getActiveCall() == null) {
                return;
            }

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                Logger2.error(TAG, "audioManager is null");
                return;
            }

            if (intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                // Bluetooth sco connection updated audio state
                int scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                if (scoAudioState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    Logger2.debug(TAG, "sco connected: " + audioManager.getMode());
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setBluetoothScoOn(true);
                    isSocConnected.setValue(true);
                } else if (scoAudioState == AudioManager.SCO_AUDIO_STATE_ERROR) {
                    Logger2.debug(TAG, "SCO_AUDIO_STATE_ERROR");
                    // Unregisters this receiver itself, so uninitialize must tolerate the receiver
                    // already being gone.
                    context.unregisterReceiver(this);
                    stopBluetoothSco(mContext);
                } else if (scoAudioState == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                    Logger2.debug(TAG, "SCO_AUDIO_STATE_CONNECTING");
                } else if (scoAudioState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    Logger2.debug(TAG, "SCO_AUDIO_STATE_DISCONNECTED");
                    stopBluetoothSco(mContext);
                    // Posted through mHandler so the speaker switch runs after SCO teardown
                    // settles, on the thread that ran initialize.
                    mHandler.postDelayed(() -> mediaDevice.enableSpeaker(true), 500);
                } else {
                    Logger2.debug(TAG, "try to start bluetooth sco");
                    try {
                        // Blocks the broadcast thread for 50 ms before retrying SCO.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    audioManager.startBluetoothSco();
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())
                    || BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(intent.getAction())) {
                // Only a connect is acted on; the default of STATE_DISCONNECTED means an intent
                // without the extra changes nothing, and headset loss is handled through the SCO
                // disconnected state instead.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_CONNECTED) { //蓝牙接入
                    Logger2.debug(TAG, "HeadsetPlugReceiver==> STATE_CONNECTED");
                    startBluetoothSco(mContext);
                    mediaDevice.enableSpeaker(false);
                }
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) { //有线耳机接入
                // For this broadcast 0 means unplugged and 1 plugged; a missing extra reads as 0
                // and turns the speaker on.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    mediaDevice.enableSpeaker(true);
                } else if (state == 1) {
                    mediaDevice.enableSpeaker(false);
                }
            }
        }
    }

    /**
     * Carries on even when no headset is connected, only logging it. An SCO link that is already
     * on is stopped first so the start below runs. SCO starts only if off and usable outside a
     * call; a one-shot receiver then unregisters itself on the first SCO state broadcast,
     * discarding its getActiveCall result.
     */
    public void startBluetoothSco(Context context) {
        if (!isBluetoothHeadsetConnected()) {
            Logger2.debug(TAG, "bluetooth headset disconnected");
        }
        Logger2.debug(TAG, "startBluetoothSco");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isBluetoothScoOn()) {
            stopBluetoothSco(mContext);
        }
        if (!audioManager.isBluetoothScoOn() && audioManager.isBluetoothScoAvailableOffCall()) {// 请求打开蓝牙SCO
            audioManager.startBluetoothSco();

            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    JCCallUtils.getActiveCall();
                    context.unregisterReceiver(this);
                }
            };

            IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Reverses the SCO setup: routing off, link stopped and mode back to normal; skipped if the
     * audio service is unavailable.
     */
    public void stopBluetoothSco(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Created in initialize; used only for the delayed speaker switch after SCO disconnects.
     */
    private Handler mHandler;

    /**
     * Does nothing when client is null, so repeated calls are harmless. Destroys the dependent
     * objects before the media device and client they were built from, then clears the public
     * fields so later calls see null.
     */
    public void uninitialize() {
        if (client != null) {
            try {
                // The receiver may have unregistered itself after an SCO error, in which case
                // unregistering throws IllegalArgumentException, which is caught and logged.
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                Logger2.debug(TAG, "headset receiver not registered");
            }
            JCPush.destroy();
            JCStorage.destroy();
            JCMessageChannel.destroy();
            JCCall.destroy();
            JCMediaChannel.destroy();
            JCMediaDevice.destroy();
            JCClient.destroy();
            JCAccount.destroy();
            JCConfig.destory();

            messageChannel = null;
            call = null;
            mediaChannel = null;
            mediaDevice = null;
            client = null;
            account = null;
            config = null;
        }
    }

    /**
     * Conference message callback; its three strings are forwarded unchanged in a
     * JCConfMessageEvent.
     */
    @Override
    public void onMessageReceive(String s, String s1, String s2) {
        EventHost.getDefault().post(new JCConfMessageEvent(s, s1, s2));
    }


    /**
     * False when the device has no Bluetooth adapter or it is switched off; otherwise true if
     * either the headset or the A2DP profile reports connected, so a stereo-only device also
     * counts.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothHeadset.STATE_CONNECTED
                || mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothHeadset.STATE_CONNECTED;
    }

}
