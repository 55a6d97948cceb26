/*
 * Drives a speech assistant built on the SpeechSDS native library. Public methods and SDK
 * callbacks become Messages, so engine state changes run one at a time on a HandlerThread named
 * RequestHandler, while listener notifications go through a second Handler on the looper taken
 * from ClientConfig. init must come first: it posts MSG_REQ_INIT, which initialises the SDK and
 * builds the dialog engine, the TTS player, the interrupt monitor and, when configured, the
 * hotword detector. After each answer or TTS end, the listening and suspended flags and lastAnswer
 * decide whether recognition restarts, the hotword detector resumes or nothing happens.
 * MSG_REQ_DESTROY tears the components and the SDK down.
 */
package app.core;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.torsazo.speech.sds.Parameter;
import com.torsazo.speech.sds.Service;
import com.torsazo.speech.sds.SpeechSDS;
import com.torsazo.speech.sds.StringVector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音助手引擎
 *
 */
public class AssistantEngine implements InterruptListener, TtsCallback, DialogCallback,
        Handler.Callback, AudioRecorder.Listener {
    static {
        // Loads the native library when the class is first loaded, before any SpeechSDS call in
        // init can run.
        System.loadLibrary("mobvoisds");
    }

    // speech sdk
    public SpeechSDS sdsInstance;
    /**
     * Looked up by name while MSG_REQ_INIT runs and stays null until the SDK has initialised;
     * updateUserInfoParams checks for that null.
     */
    public Service controlService;
    /**
     * One recorder is handed to both the dialog engine and the hotword detector, and this engine
     * is registered as its listener.
     */
    public AudioRecorder audioManager;

    public String dataDir;

    /**
     * Interrupt monitor: processAnswer registers this engine with it for interruptible answers,
     * and cleanupTtsInterrupt unregisters it.
     */
    public InterruptMonitor ttsPlayer;
    /**
     * Holds the answer whose playback may be interrupted; it is set together with the monitor
     * registration and reset to null with it.
     */
    public ListenerHolder answerStore;
    /**
     * Handler on the RequestHandler thread; every message it receives goes through
     * processRequestMessage in the order it was posted.
     */
    public Handler requestHandler;
    /**
     * Handler on the looper from ClientConfig that dispatches listener callbacks through
     * handleMessage; it is null until MSG_REQ_INIT runs and again after MSG_REQ_DESTROY.
     */
    public Handler callbackHandler;
    public OnlineDialogEngine dialogController;
    /**
     * Player used both to speak answer text and to play PlaybackEntry URIs; its start, end and
     * error callbacks come back to this engine.
     */
    public TtsPlayer onlineDialog;
    /**
     * Created only when config.isEnableLogging() is true at init, so each use is guarded by a null
     * check or by that same flag.
     */
    public HotwordDetector wakeupController;
    public ClientConfig config;
    public Context context;

    /**
     * Set by MSG_REQ_SUSPEND_DIALOG; while it is true, processTtsEnd does not restart the hotword
     * detector. It is cleared by MSG_REQ_DETECT and by each request that starts a recognizer.
     */
    public boolean suspended;
    /**
     * Last answer passed to processAnswer; MSG_REQ_POST_TTS hands it to processTtsEnd because the
     * TTS end callback carries no answer.
     */
    public DialogAnswer lastAnswer;
    /**
     * Volatile because updateSdsParams reads it on the caller's thread, through setUserId or
     * setAsrConfig, while initSdk writes it on the request thread.
     */
    public volatile boolean sdkInitialized;
    /**
     * Default value only; MSG_REQ_INIT overwrites it with config.getUserToken() before the SDK
     * parameters are first sent, as both the search and the ASR server URL.
     */
    public volatile String serverUrl = "m.service.example";
    /**
     * Overwritten at init with config.getUserAgent() and sent as TORSAZO_SDS_ONLINE_TTS_HOST.
     */
    public volatile String ttsServerUrl = "http://tts.service.example";
    /**
     * Never null: setUserId maps null to an empty string before updateSdsParams sends it as
     * TORSAZO_SDS_USER_ID.
     */
    public volatile String userId = "";// UID
    /**
     * Sent as TORSAZO_SDS_DEVICE_ID and as the user-info id; while it is null,
     * updateUserInfoParams returns before uploading.
     */
    public volatile String deviceId = "";// Device id
    /**
     * Uploaded by updateUserInfoParams only when non-null; if both this and onlineApps are null,
     * nothing is uploaded.
     */
    public volatile StringVector onlineContacts;// 在线语义用的联系人
    public volatile StringVector onlineApps;// 在线语音用的App
    /**
     * Taken from config.isAutoConnect() at init; when false, processAnswer never speaks and goes
     * straight to processTtsEnd.
     */
    public boolean onlineEnabled;
    /**
     * Set when a recognizer starts and cleared on end of speech, cancel, an answer or a suspend;
     * while it is set, processTtsEnd returns early and MSG_REQ_DETECT does nothing.
     */
    public boolean listening;// ASR 录音中

    // 请求事件
    private static final int MSG_REQ_INIT = 1;
    /**
     * Request codes dispatched by processRequestMessage. They reuse numbers from the callback
     * codes below, which works because each set goes to its own Handler and switch.
     */
    private static final int MSG_REQ_DESTROY = 2;
    private static final int MSG_REQ_NEW_ASR_PCM = 3;
    private static final int MSG_REQ_CANCEL_ASR_PCM = 4;
    private static final int MSG_REQ_STOP_TTS = 6;
    private static final int MSG_REQ_TTS_ENTRY = 5;
    private static final int MSG_REQ_SET_HOTWORD_ENABLED = 7;
    private static final int MSG_DIALOG_ANSWER = 12;
    private static final int MSG_OFFLINE_DIALOG_ANSWER = 11;
    private static final int MSG_REQ_POST_TTS = 10;
    private static final int MSG_REQ_POST_TTS_NO_HOTWORD = 13;
    private static final int MSG_REQ_SEARCH = 16;
    private static final int MSG_REQ_HOTWORD_CONFIG = 20;
    private static final int MSG_REQ_RECONNECT = 19;
    private static final int MSG_REQ_EOS = 17;
    private static final int MSG_REQ_DETECT = 18;
    private static final int MSG_REQ_RESET_DIALOG = 15;
    private static final int MSG_REQ_START_TRAINING = 24;
    private static final int MSG_REQ_ADD_PERSON = 22;
    private static final int MSG_REQ_ADD_CONTACT = 23;
    private static final int MSG_REQ_SUSPEND_DIALOG = 14;
    private static final int MSG_REQ_START_TASK = 21;
    private static final int MSG_REQ_UPDATE_DIALOG_PARAMS = 27;
    private static final int MSG_REQ_SET_WAKEUP_CONFIG = 28;
    private static final int MSG_REQ_ADD_HOTWORD_MODEL = 29;
    private static final int MSG_REQ_START_TRANSLATE = 34;
    private static final int MSG_REQ_ADD_EXTRA_HEADER = 33;
    private static final int MSG_REQ_SEMANTIC_TIMESTAMP = 32;
    private static final int MSG_REQ_SET_AUDIO_CALLBACK = 30;
    private static final int MSG_REQ_SET_REMOTE_SILENCE =31 ;

    // 回调事件
    private static final int MSG_CB_OFFLINE_ANSWER = 3;
    /**
     * Callback codes posted to callbackHandler and passed on to every listener by handleMessage.
     */
    private static final int MSG_CB_TTS_START = 4;
    private static final int MSG_CB_SPEECH_RECOGNITION = 6;
    private static final int MSG_CB_TTS_DONE = 5;
    private static final int MSG_CB_ONLINE_ANSWER = 2;
    private static final int MSG_CB_TTS_ERROR = 1;
    private static final int MSG_CB_VOLUME_CHANGED = 7;

    /**
     * 初始化引擎
     */
    public void init(Context context, ClientConfig config) {
        // Only the SDK instance, the recorder and the request thread are made here; everything
        // else is built when MSG_REQ_INIT is handled, so init returns before the SDK is ready.
        Logger2.debug("AssistantEngine", "init");
        this.config = config;
        this.context = context;
        dataDir = context.getDataDir().getAbsolutePath();
        sdsInstance = SpeechSDS.makeInstance();
        audioManager = new AudioRecorder();
        // 设置监听
        audioManager.setListener(this);

        // 启动request handler
        final HandlerThread requestThread = new HandlerThread("RequestHandler");
        // The thread name must stay "RequestHandler", because assertRequestThread recognises the
        // request thread by that name alone.
        requestThread.start();
        // Messages posted after init queue behind MSG_REQ_INIT on this looper, so they see the
        // components that init created.
        requestHandler = new Handler(requestThread.getLooper(),
                this::handleRequestMessage);
        // Init engine here
        requestHandler.obtainMessage(MSG_REQ_INIT, config).sendToTarget();
    }

    /**
     * Adapter used as the Handler.Callback method reference; it returns true for every code it
     * handles and throws for any other.
     */
    private boolean handleRequestMessage(Message msg) {
        return processRequestMessage(msg);
    }

    /**
     * 处理请求的消息
     *
     * @param msg 消息
     * @return true
     */
    @SuppressWarnings("unchecked")
    public final boolean processRequestMessage(Message msg) {
        // Runs one message at a time on the request thread, so the listening and suspended flags
        // are only written from this thread. An unknown code reaches the default branch and
        // throws, so each new request code needs its own case.
        Logger2.debugFormat("AssistantEngine", "RequestHandler, handleMessage: %s", msg);
        switch (msg.what) {
            case MSG_REQ_INIT: {
                // 准备环境
                callbackHandler = new Handler(config.getLooper(), this);
                serverUrl = config.getUserToken();
                ttsServerUrl = config.getUserAgent();
                onlineEnabled = config.isAutoConnect();
                // 初始化SDK
                if (initSdk()) {
                    answerStore = new ListenerHolder();
                    ttsPlayer = new InterruptMonitorImpl();
                    // Obtained by its service name; MSG_REQ_DESTROY releases it while sdsInstance
                    // is still alive.
                    controlService = sdsInstance.getService(
                            "TORSAZO_SDS_ONLINE_CONTROL");
                    dialogController = new OnlineDialogEngine(this, sdsInstance, audioManager);
                    onlineDialog = new TtsPlayerImpl(sdsInstance);
                    //默认的对外在线播放设置，增加参数都在这里
                    TtsParams ttsParams = new TtsParams.Builder()
                            .serverHost(config.getServerHost())
                            .serverPath(config.getServerPath())
                            .region(config.getRegion())
                            .appType(config.getAppType())
                            .commandCount(config.getCommandCount()).build();
                    // These config-derived defaults apply to later speak and play calls;
                    // MSG_REQ_UPDATE_DIALOG_PARAMS replaces them through updateParams.
                    onlineDialog.setDefaultParams(ttsParams);
                    dialogController.applyConfig(config);
                    ttsPlayer.init();
                    // The detector exists only under this flag, and processTtsEnd checks the same
                    // flag before it starts the detector.
                    if (config.isEnableLogging()) {
                        wakeupController = new HotwordDetectorImpl(sdsInstance, audioManager);
                        wakeupController.configure(config);
                    }
                    // Runs once controlService exists, so a device id set before init, which
                    // setDeviceId could not upload then, is uploaded here if contacts or apps are
                    // present.
                    updateUserInfoParams();
                    Logger2.debug("AssistantEngine", "success init engine.");
                }
                break;
            }
            case MSG_REQ_DESTROY: {
                // 注销所有客户端
                synchronized (dialogListeners) {
                    // Clearing the list first means no client is notified during or after the
                    // teardown below.
                    dialogListeners.clear();
                }
                // 退出循环线程
                this.callbackHandler.getLooper().quit();
                ttsPlayer.destroy();
                if (wakeupController != null) {
                    wakeupController.destroy();
                }
                dialogController.destroy();
                // The components and the control service were all built on sdsInstance, so they
                // are released before cleanUp and destroyInstance run last.
                if (controlService != null) {
                    sdsInstance.releaseService(controlService);
                }
                onlineDialog.destroy();
                // 清理SDK
                sdsInstance.cleanUp();
                // 销毁单例
                SpeechSDS.destroyInstance(sdsInstance);
                // 清理所有old的句柄
                ttsPlayer = null;
                answerStore = null;
                dialogController = null;
                onlineDialog = null;
                wakeupController = null;
                callbackHandler = null;
                config = null;
                break;
            }
            // Start sequence shared with the training, person, contact and translate requests:
            // clear suspended, stop the detector, drop any interrupt registration, stop playback,
            // start a recognizer and set listening. The detector and the dialog engine were given
            // the same audioManager, so the detector is stopped first.
            case MSG_REQ_NEW_ASR_PCM: {
                // 清除之前的状态
                suspended = false;
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                // 清楚之前的；
                cleanupTtsInterrupt();
                onlineDialog.stop();
                dialogController.startSpeechRecognition();
                listening = true;
                break;
            }
            case MSG_REQ_CANCEL_ASR_PCM: {
                // 如果正在录音，则取消
                if (listening) {
                    dialogController.cancelSpeechRecognition();
                    if (wakeupController != null) {
                        wakeupController.start();
                    }
                    listening = false;
                }
                break;
            }
            case MSG_REQ_TTS_ENTRY: {
                // obj must be a PlaybackEntry; the detector is stopped even when the URI is empty
                // and nothing plays.
                PlaybackEntry entry = (PlaybackEntry) msg.obj;
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                if (!TextUtils.isEmpty(entry.uri)) {
                    // this is passed as the callback, so onTtsStart and onTtsEnd follow, and
                    // onTtsEnd triggers the post-TTS step.
                    onlineDialog.play(entry.uri, entry.audioTrack, this);
                }
                break;
            }
            case MSG_REQ_SET_HOTWORD_ENABLED: {
                // Unboxing: msg.obj must be a non-null Boolean.
                boolean enabled = (Boolean) msg.obj;
                if (wakeupController != null) {
                    wakeupController.setEnabled(enabled);
                }
                break;
            }
            case MSG_REQ_EOS: {
                // 如果正在录音，则结束
                if (listening) {
                    dialogController.stopSpeechRecognition();
                    listening = false;
                }
                break;
            }
            case MSG_REQ_SEARCH: {
                cleanupTtsInterrupt();
                onlineDialog.stop();
                dialogController.startSearch((SearchRequest) msg.obj);
                break;
            }
            case MSG_DIALOG_ANSWER: {
                final DialogAnswer answer = (DialogAnswer) msg.obj;
                // Cleared first because processTtsEnd returns early while listening is set.
                // Example: for an answer without TTS text, processAnswer calls processTtsEnd at
                // once; with listening still true, the detector would not restart.
                listening = false;
                processAnswer(answer);
                break;
            }
            case MSG_OFFLINE_DIALOG_ANSWER: {
                final OfflineAnswer answer = (OfflineAnswer) msg.obj;
                processOfflineAnswer(answer);
                break;
            }
            case MSG_REQ_STOP_TTS: {
                onlineDialog.stop();
                break;
            }
            // Posted by onTtsEnd; lastAnswer supplies the answer that was just spoken.
            case MSG_REQ_POST_TTS: {
                processTtsEnd(lastAnswer);
                break;
            }
            case MSG_REQ_POST_TTS_NO_HOTWORD: {
                // Posted by onDialogError; it restarts the detector directly and skips
                // processTtsEnd, including its follow-up recognition.
                listening = false;
                if (wakeupController != null) {
                    wakeupController.start();
                }
                break;
            }
            case MSG_REQ_SUSPEND_DIALOG: {
                // suspended stays true until a detect request or a recognizer start, so a TTS end
                // in between leaves both the recognizer and the detector off. Playback is stopped
                // only in online mode.
                suspended = true;
                listening = false;
                if (onlineEnabled) {
                    onlineDialog.stop();
                }
                dialogController.cancelSpeechRecognition();
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                break;
            }
            case MSG_REQ_RESET_DIALOG: {
                final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
                param.setParam("TORSAZO_SDS_RESET_DIALOGUE_TYPE", "all");
                // The result is only logged; listeners are not told when a reset fails.
                boolean result = sdsInstance.setParam(param);
                Logger2.warnFormat("AssistantEngine", "reset dialog  %s", result);
                break;
            }
            case MSG_REQ_START_TASK: {
                // Same clean-up as a search, then the dialog engine starts from the TaskRequest in
                // obj.
                cleanupTtsInterrupt();
                onlineDialog.stop();
                dialogController.startSearchFromTask((TaskRequest) msg.obj);
                break;
            }
            case MSG_REQ_DETECT: {
                // A detect request during recording is dropped; otherwise it lifts a suspend and
                // starts the detector.
                if (!listening) {
                    suspended = false;
                    if (wakeupController != null) {
                        wakeupController.start();
                    }
                }
                break;
            }
            case MSG_REQ_RECONNECT: {
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                break;
            }
            case MSG_REQ_HOTWORD_CONFIG: {
                // The language is stored on config and the detector is reconfigured from it. A
                // running detector is stopped around configure and restarted; an idle one stays
                // idle.
                config.setLanguage((String) msg.obj);
                if (wakeupController != null) {
                    boolean detecting = wakeupController.isRunning();
                    if (detecting) {
                        wakeupController.stop();
                    }
                    wakeupController.configure(config);
                    if (detecting) {
                        wakeupController.start();
                    }
                }
                break;
            }
            case MSG_REQ_SET_WAKEUP_CONFIG: {
                HotwordModel model = (HotwordModel) msg.obj;
                // A null model or a missing detector makes the request a silent no-op.
                if (wakeupController != null && model != null) {
                    wakeupController.setModel(model);
                }
                break;
            }
            case MSG_REQ_ADD_HOTWORD_MODEL: {
                HotwordModel model = (HotwordModel) msg.obj;
                // Same guards as MSG_REQ_SET_WAKEUP_CONFIG, but the model goes through addModel.
                if (wakeupController != null && model != null) {
                    wakeupController.addModel(model);
                }
                break;
            }

            case MSG_REQ_SET_REMOTE_SILENCE: {
                // msg.obj must be a non-null Boolean.
                boolean enableRs = (Boolean) msg.obj;
                dialogController.setRemoteSilenceEnabled(enableRs);
                break;
            }

            case MSG_REQ_SET_AUDIO_CALLBACK: {
                boolean enabled = (Boolean) msg.obj;
                // One flag drives both config.setShowNotifications and the dialog engine's
                // setNarrowbandSpeex.
                config.setShowNotifications(enabled);
                dialogController.setNarrowbandSpeex(enabled);
                break;
            }
            case MSG_REQ_SEMANTIC_TIMESTAMP: {
                final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
                param.setParam("TORSAZO_SDS_APP_DATA_PATH", ".qa_control_param");
                // msg.obj must be non-null because its toString value is sent; the setParam result
                // is only logged.
                param.setParam("TORSAZO_SDS_APP_DATA_VALUE", msg.obj.toString());
                boolean result = sdsInstance.setParam(param);
                Logger2.warnFormat("AssistantEngine",
                        "qa_control_param  %1$s, result %2$s", msg.obj,result );
                break;
            }
            case MSG_REQ_ADD_EXTRA_HEADER: {
                // 附加透传的键值对
                final Map<String, String> kv = (Map<String, String>) msg.obj;
                final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
                StringVector keys = new StringVector();
                StringVector vals = new StringVector();
                // keys and vals are filled in the same loop, so entry i of each vector forms one
                // pair whatever order the map yields. Example: addExtraHeader("a", "1") gives keys
                // ["a"] and vals ["1"].
                for (String key : kv.keySet()) {
                    keys.add(key);
                    vals.add(kv.get(key));
                }
                param.setParam("TORSAZO_SDS_PASS_THRU_KEYS", keys);
                param.setParam("TORSAZO_SDS_PASS_THRU_VALS", vals);
                boolean ret = sdsInstance.setParam(param);
                Logger2.debugFormat("AssistantEngine", "SpeechSDK set heard param result %s", ret);
                break;
            }
            case MSG_REQ_UPDATE_DIALOG_PARAMS: {
                // Replaces the default TtsParams that were set at init.
                TtsParams params = (TtsParams) msg.obj;
                onlineDialog.updateParams(params);
                break;
            }
            case MSG_REQ_START_TRAINING: {
                // 清除之前的状态
                suspended = false;
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                // 清楚之前的；
                cleanupTtsInterrupt();
                onlineDialog.stop();
                // Same start sequence as MSG_REQ_NEW_ASR_PCM, using the ASR recognizer instead.
                dialogController.startAsrRecognizer();
                listening = true;
                break;
            }
            case MSG_REQ_ADD_PERSON: {
                // 清除之前的状态
                suspended = false;
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                // 清楚之前的；
                cleanupTtsInterrupt();
                onlineDialog.stop();
                dialogController.startVoiceInput();
                listening = true;
                break;
            }
            case MSG_REQ_ADD_CONTACT: {
                // 清除之前的状态
                suspended = false;
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                // 清楚之前的；
                cleanupTtsInterrupt();
                onlineDialog.stop();
                dialogController.startContactRecognizer();
                listening = true;
                break;
            }
            case MSG_REQ_START_TRANSLATE: {
                suspended = false;
                if (wakeupController != null) {
                    wakeupController.stop();
                }
                cleanupTtsInterrupt();
                onlineDialog.stop();

                // The bundle keys read here must match those written by startTranslate; a missing
                // key yields null.
                Bundle bundle = msg.getData();
                dialogController.startTranslateRecognizer(
                        bundle.getString("translate_save_token"),
                        bundle.getString("from_language"),
                        bundle.getString("to_language"));
                listening = true;
                break;
            }

            default:
                // The exception propagates out of the request looper.
                throw new RuntimeException("not handled message: " + msg);
        }
        return true;
    }

    /**
     * tts 发起一个任务
     *
     * @param answer 回答
     */
    public final void processAnswer(final DialogAnswer answer) {
        // Must run on the request thread. With online off or no TTS text, the post-TTS step runs
        // at once. Otherwise the text is spoken only when config.isSecureMode() is true, and
        // interrupt registration happens only when config.isRetryEnabled() is true and the answer
        // allows interruption. In the online branch, processTtsEnd runs later, after onTtsEnd
        // posts MSG_REQ_POST_TTS.
        Logger2.debugFormat("AssistantEngine", "processAnswer: %s", answer);
        assertRequestThread();
        lastAnswer = answer;
        String ttsUri = answer.getTtsText();
        if (!onlineEnabled || TextUtils.isEmpty(ttsUri)) {
            processTtsEnd(answer);
        } else {
            if (config.isSecureMode()) {
                onlineDialog.speak(ttsUri, this);
            }
            if (config.isRetryEnabled()) {
                if (answer.canInterrupt()) {
                    answerStore.setListener(answer);
                    ttsPlayer.register(this);
                }
            }
        }
    }

    /**
     * 处理离线的语义回答
     *
     * @param answer 离线回答
     */
    public final void processOfflineAnswer(final OfflineAnswer answer) {
        // Action 1 restarts recognition without speaking. Any other action stops playback and goes
        // through processAnswer, which also stores the answer as lastAnswer.
        int operateNum = answer.getAction();
        Logger2.debugFormat("AssistantEngine", "processOfflineAnswer: %d", operateNum);
        assertRequestThread();

        if (operateNum == 1) {
            cleanupTtsInterrupt();
            onlineDialog.stop();
            dialogController.startSpeechRecognition();
            listening = true;
        } else {
            cleanupTtsInterrupt();
            onlineDialog.stop();
            processAnswer(answer);
        }
    }

    /**
     * Steps in order: drop the interrupt registration; return if recognition is running; if the
     * answer expects a reply, start recognition when config.isAutoReconnect() is true and return
     * either way; return if suspended; otherwise start the detector when both isEnableLogging and
     * isConnectOnStart are true. Example: expectsReply true with isAutoReconnect false leaves both
     * the recognizer and the detector off.
     */
    public final void processTtsEnd(DialogAnswer answer) {
        Logger2.debug("AssistantEngine", "processTtsEnd");
        assertRequestThread();
        cleanupTtsInterrupt();
        if (listening) {
            return;
        }

        if (answer != null && answer.expectsReply()) {
            if (config.isAutoReconnect()) {
                dialogController.startSpeechRecognition();
                listening = true;
            }
            return;
        }
        if (suspended) {
            return;
        }

        if (config.isEnableLogging()) {
            if (config.isConnectOnStart()) {
                wakeupController.start();
            }
        }
    }

    /**
     * Checks only the current thread's name; a call from any thread not named RequestHandler
     * throws a RuntimeException.
     */
    public final void assertRequestThread() {
        if (!"RequestHandler".equals(Thread.currentThread().getName())) {
            throw new RuntimeException("Please invoke this method in RequestHandler");
        }
    }


    /**
     * Packs the three strings into a Bundle on MSG_REQ_START_TRANSLATE; the recognizer starts
     * later on the request thread.
     */
    public void startTranslate(String translateTaskToken,
                               String fromLanguage,
                               String toLanguage) {
        Logger2.debug("AssistantEngine", "startOnlineTranslate");
        Message msg = requestHandler.obtainMessage(MSG_REQ_START_TRANSLATE);
        Bundle bundle = new Bundle();
        bundle.putString("from_language",
                fromLanguage);
        bundle.putString("to_language",
                toLanguage);
        bundle.putString("translate_save_token",
                translateTaskToken);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Posts MSG_REQ_EOS, which has no effect unless a recognizer is recording.
     */
    public void stopRecognition() {
        Logger2.debug("AssistantEngine", "stopSpeechRecognition");
        requestHandler.obtainMessage(MSG_REQ_EOS).sendToTarget();
    }

    /**
     * Only playback stops; no post-TTS step is posted from here.
     */
    public void stopTts() {
        Logger2.debug("AssistantEngine", "stopTts");
        clearPending();
        requestHandler.obtainMessage(MSG_REQ_STOP_TTS).sendToTarget();
    }

    public final void clearPending() {
    }

    /**
     * Guarded by synchronizing on the list itself; it is cleared by MSG_REQ_DESTROY.
     */
    public final List<DialogListener> dialogListeners =
            new ArrayList<>();

    /**
     * 添加对话监听
     *
     * @param listener the listener
     */
    public void addDialogListener(DialogListener listener) {
        // listener must be non-null because its getName is logged. Duplicates are kept, so a
        // listener added twice is called twice per event.
        Logger2.debugFormat("AssistantEngine", "addDialogListener: %s", listener.getName());
        synchronized (dialogListeners) {
            this.dialogListeners.add(listener);
        }
    }

    /**
     * A snapshot taken under the lock lets handleMessage call listeners without holding it, and
     * lets listeners add or remove themselves during dispatch.
     */
    public final List<DialogListener> copyDialogListeners() {
        synchronized (dialogListeners) {
            return new ArrayList<>(dialogListeners);
        }
    }

    /**
     * 移除对话监听
     *
     * @param listener the listener
     */
    public void removeDialogListener(DialogListener listener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        Logger2.debugFormat("AssistantEngine", "removeDialogListener: %s", listener.getName());
        synchronized (dialogListeners) {
            this.dialogListeners.remove(listener);
        }
    }

    /**
     * 处理回调的消息
     *
     * @param msg 消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the config looper. Volume updates skip the debug log; every other code is
        // logged.
        if (msg.what != MSG_CB_VOLUME_CHANGED) {
            Logger2.debugFormat("AssistantEngine", "CallbackHandler, handleMessage: %s", msg);
        }
        switch (msg.what) {
            case MSG_CB_TTS_ERROR: {
                List<DialogListener> listeners = copyDialogListeners();
                TtsError error = (TtsError) msg.obj;
                for (DialogListener listener : listeners) {
                    listener.onDialogError(error);
                }
                break;
            }
            case MSG_CB_ONLINE_ANSWER: {
                List<DialogListener> listeners = copyDialogListeners();
                // The element order {answer, tips} must match the array built in onOnlineAnswer.
                Object[] args = (Object[]) msg.obj;
                AnswerModels model = (AnswerModels) args[0];
                String text = (String) args[1];
                for (DialogListener listener : listeners) {
                    listener.onOnlineAnswer(model, text);
                }
                break;
            }
            case MSG_CB_OFFLINE_ANSWER: {
                List<DialogListener> listeners = copyDialogListeners();
                OfflineAnswer answer = (OfflineAnswer) msg.obj;
                for (DialogListener listener : listeners) {
                    listener.onOfflineAnswer(answer);
                }
                break;
            }
            case MSG_CB_TTS_START: {
                List<DialogListener> listeners = copyDialogListeners();
                for (DialogListener listener : listeners) {
                    listener.onTtsStart();
                }
                break;
            }
            case MSG_CB_TTS_DONE: {
                List<DialogListener> listeners = copyDialogListeners();
                for (DialogListener listener : listeners) {
                    listener.onTtsEnd();
                }
                break;
            }
            case MSG_CB_SPEECH_RECOGNITION: {
                List<DialogListener> listeners = copyDialogListeners();
                RecognitionResult result = (RecognitionResult) msg.obj;
                for (DialogListener listener : listeners) {
                    listener.onSpeechRecognition(result);
                }
                break;
            }
            case MSG_CB_VOLUME_CHANGED: {
                List<DialogListener> listeners = copyDialogListeners();
                // obj is the Double boxed in onVolumeChanged.
                double db = (Double) msg.obj;
                for (DialogListener listener : listeners) {
                    listener.onVolumeChanged(db);
                }
                break;
            }
            default:
                // Any callback code without a case throws here on the config looper.
                throw new RuntimeException("not handled message: " + msg);
        }
        return true;
    }

    /**
     * Creates dataDir if it is missing and extracts the files selected by config.getAppId into it.
     * An IOException is only logged, so initSdk continues and sdsInstance.init decides the
     * outcome.
     */
    public final void unzipSdkFiles() {
        try {
            File f = new File(dataDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            ZipUtils.unzip(context, config.getAppId(), dataDir);
        } catch (IOException e) {
            Logger2.warn("AssistantEngine", "unzip sdk files error ", e);
        }
    }

    /**
     * Returns whether SDK init succeeded. On success, updateSdsParams runs at once, so user and
     * device ids set before init reach the SDK. The log-file parameter is sent only when
     * getProxyHost is non-empty.
     */
    public final boolean initSdk() {
        unzipSdkFiles();
        Parameter param = new Parameter("TORSAZO_SDS_INIT");
        param.setParam("TORSAZO_SDS_BASE_DIR", dataDir);
        if (!TextUtils.isEmpty(config.getProxyHost())) {
            param.setParam("TORSAZO_SDS_LOG_FILE", config.getProxyHost());
        }
        sdkInitialized = sdsInstance.init(param);
        if (sdkInitialized) {
            updateSdsParams();
        } else {
            Logger2.error("AssistantEngine", "SpeechSDS init failed.");
        }
        return sdkInitialized;
    }

    /**
     * Does nothing until the SDK is initialised; otherwise it sends the full parameter set in one
     * setParam, mixing the volatile id and URL fields with config values. It runs from initSdk on
     * the request thread and from setUserId or setAsrConfig on the caller's thread.
     */
    public final void updateSdsParams() {
        if (sdkInitialized) {
            Logger2.debugFormat("AssistantEngine", "updateSdsParams user %s, device id %s", userId, deviceId);
            Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
            param.setParam("TORSAZO_SDS_DEVICE_ID", deviceId);
            param.setParam("TORSAZO_SDS_USER_ID", userId);
            param.setParam("TORSAZO_SDS_CONNECT_TIMEOUT", 15000);
            param.setParam("TORSAZO_SDS_SERVER_READY_TIMEOUT", 20000);
            param.setParam("TORSAZO_SDS_LOG_LEVEL", config.getPort());
            param.setParam("TORSAZO_SDS_VLOG_LEVEL", config.getMaxConnections());
            param.setParam("TORSAZO_SDS_SEARCH_SERVER_URL", serverUrl);
            param.setParam("TORSAZO_SDS_ASR_SERVER_URL", serverUrl);
            param.setParam("TORSAZO_SDS_ONLINE_TTS_HOST", ttsServerUrl);
            param.setParam("TORSAZO_SDS_ENABLE_CB_VOLUME", true);
            param.setParam("TORSAZO_SDS_APP_KEY", config.getAppKey());
            param.setParam("TORSAZO_SDS_ONLINE_ASR_CONFIG", "translate");
            if (config.getDeviceName() != null) {
                param.setParam("TORSAZO_SDS_AUDIO_DUMP_DIR", config.getDeviceName());
            }
            // The two pass-through pairs are positional: watch_build goes with getAppVersion and
            // phone_device_id with getDeviceId.
            StringVector keys = new StringVector();
            keys.add("watch_build");
            keys.add("phone_device_id");
            StringVector vals = new StringVector();
            vals.add(config.getAppVersion());
            vals.add(config.getDeviceId());
            param.setParam("TORSAZO_SDS_PASS_THRU_KEYS", keys);
            param.setParam("TORSAZO_SDS_PASS_THRU_VALS", vals);

            boolean result = sdsInstance.setParam(param);
            Logger2.debugFormat("AssistantEngine", "SpeechSDK set param result %s", result);
        }
    }

    /**
     * Uploads contacts and apps under deviceId through controlService. It returns early when the
     * service does not exist yet, when deviceId is null or when both lists are null; an SDK
     * failure is only logged through SdsErrorCodes.
     */
    public final void updateUserInfoParams() {
        if (controlService == null || deviceId == null) {
            Logger2.warnFormat("AssistantEngine", "updateUserInfoParams: mDeviceId %s ", deviceId);
            return;
        }
        if (onlineContacts == null && onlineApps == null) {
            return;
        }
        final Parameter param = new Parameter("TORSAZO_SDS_UPLOAD_USER_INFO");
        param.setParam("TORSAZO_SDS_USER_INFO_ID", deviceId);
        if (onlineContacts != null) {
            param.setParam("TORSAZO_SDS_ONLINE_CONTACTS", onlineContacts);
        }
        if (onlineApps != null) {
            param.setParam("TORSAZO_SDS_ONLINE_APPS", onlineApps);
        }
        final Parameter result = controlService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("AssistantEngine", "set online params error %s",
                    SdsErrorCodes.getErrorCode(result));
        } else {
            Logger2.debug("AssistantEngine", "set online params success");
        }
    }

    /**
     * Runs on the caller's thread: null becomes an empty string, then the whole parameter set is
     * resent if the SDK is up.
     */
    public void setUserId(String uid) {
        if (uid == null) {
            this.userId = "";
        } else {
            this.userId = uid;
        }
        updateSdsParams();
    }

    /**
     * Runs on the caller's thread. Before init the upload returns early, and the id is sent later
     * when MSG_REQ_INIT calls updateUserInfoParams.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        updateUserInfoParams();
    }

    /**
     * Runs on the caller's thread and needs config, which is set in init and reset to null by
     * MSG_REQ_DESTROY.
     */
    public void setAsrConfig(String type) {
        clearPending();
        // The type is stored through setAppKey, so it is sent as TORSAZO_SDS_APP_KEY on the next
        // parameter update.
        config.setAppKey(type);
        updateSdsParams();
    }

    public void updateHotwordConfig(String language) {
    }

    public void reconnect() {
        clearPending();
        requestHandler.obtainMessage(MSG_REQ_RECONNECT).sendToTarget();
    }

    /**
     * The end is reported on two threads: listeners hear of it on the callback looper while the
     * request thread runs processTtsEnd on lastAnswer. The two handlers run independently, so
     * their relative order is not fixed.
     */
    @Override
    public void onTtsEnd() {
        Logger2.debug("AssistantEngine", "onTtsEnd");
        callbackHandler.obtainMessage(MSG_CB_TTS_DONE).sendToTarget();
        requestHandler.obtainMessage(MSG_REQ_POST_TTS).sendToTarget();
    }

    @Override
    public void onTtsStart() {
        Logger2.debug("AssistantEngine", "onTtsStart");
        callbackHandler.obtainMessage(MSG_CB_TTS_START).sendToTarget();
    }

    @Override
    public void onTtsError(TtsError error) {
        Logger2.warnFormat("AssistantEngine", "onTtsError: %s", error);
        callbackHandler.obtainMessage(MSG_CB_TTS_ERROR, error).sendToTarget();
    }

    /**
     * Dialog errors reach listeners as MSG_CB_TTS_ERROR, and the request thread restarts the
     * detector through MSG_REQ_POST_TTS_NO_HOTWORD.
     */
    @Override
    public void onDialogError(TtsError error) {
        Logger2.debugFormat("AssistantEngine", "onDialogError: %s", error);
        callbackHandler.obtainMessage(MSG_CB_TTS_ERROR, error).sendToTarget();
        requestHandler.obtainMessage(MSG_REQ_POST_TTS_NO_HOTWORD).sendToTarget();
    }

    @Override
    public void onRecordingUnavailable() {
        // callbackHandler is null before MSG_REQ_INIT and after destroy; in that case the error is
        // dropped.
        if (callbackHandler != null) {
            TtsError ttsError = new TtsError(
                    6, "couldn't start recording, mic unavailable");
            callbackHandler.obtainMessage(MSG_CB_TTS_ERROR, ttsError).sendToTarget();
        }
    }

    /**
     * The same answer goes two ways: listeners get it with the tips, and the request thread gets
     * it as MSG_DIALOG_ANSWER, where it is cast to DialogAnswer.
     */
    @Override
    public void onOnlineAnswer(AnswerModels answer, String tips) {
        Logger2.debugFormat("AssistantEngine", "onOnlineAnswer: %s", answer);
        Object[] args = new Object[]{answer, tips};
        callbackHandler.obtainMessage(MSG_CB_ONLINE_ANSWER, args).sendToTarget();
        requestHandler.obtainMessage(MSG_DIALOG_ANSWER, answer).sendToTarget();
    }

    @Override
    public void onSpeechRecognition(RecognitionResult result) {
        Logger2.debugFormat("AssistantEngine", "onSpeechRecognition: %s", result);
        callbackHandler.obtainMessage(MSG_CB_SPEECH_RECOGNITION, result).sendToTarget();
    }

    /**
     * Request thread only. Undoes the registration made in processAnswer; it runs before each new
     * recognition, search or task, so an older answer is no longer tracked as interruptible.
     */
    public final void cleanupTtsInterrupt() {
        Logger2.debug("AssistantEngine", "cleanupTtsInterrupt");
        assertRequestThread();
        answerStore.setListener(null);
        ttsPlayer.unregister(this);
    }

    /**
     * The double is boxed into the message and unboxed again in handleMessage.
     */
    @Override
    public void onVolumeChanged(double volume) {
        callbackHandler.obtainMessage(MSG_CB_VOLUME_CHANGED, volume).sendToTarget();
    }

    public void setMuted(boolean muted) {
    }

    /**
     * Wraps one pair in a map for MSG_REQ_ADD_EXTRA_HEADER, which sends it as SDK pass-through
     * keys and values on the request thread.
     */
    public void addExtraHeader(String key, String value) {
        Logger2.debugFormat("AssistantEngine", "addExtraHeader: key %s, value %s", key, value);
        Map<String, String> kv = new HashMap<>();
        kv.put(key, value);
        requestHandler.obtainMessage(MSG_REQ_ADD_EXTRA_HEADER, kv).sendToTarget();
    }

    /**
     * Cancels rather than ends capture, so the detector resumes instead of waiting for an answer.
     */
    public void stopRecording() {
        requestHandler.obtainMessage(MSG_REQ_CANCEL_ASR_PCM).sendToTarget();
    }

    /**
     * The Boolean is boxed into msg.obj and unboxed by MSG_REQ_SET_REMOTE_SILENCE.
     */
    public void setRemoteSilenceEnabled(boolean enabled) {
        requestHandler.obtainMessage(MSG_REQ_SET_REMOTE_SILENCE, enabled).sendToTarget();
    }

    /**
     * Inner non-static class, so each instance needs an engine, as in engine.new PlaybackEntry().
     * An empty uri makes MSG_REQ_TTS_ENTRY play nothing.
     */
    public class PlaybackEntry {
        public String uri;
        public AudioTrack audioTrack;
    }
}
