/*
 * Drives the phone-side pairing flow with a watch by swapping one fragment at a time into a
 * container, chosen from the Bluetooth state and from whether a new device is being paired.
 * Fragments report progress through the StateCallback methods, which pick the next screen until
 * pairSuccess leads to jump, restore mode finishes, or a disconnect ends the activity. mDone is
 * shared by all callbacks and, once set, makes later callbacks do nothing. For some watch names,
 * finishing also waits for WearInfo, which is requested over the message channel every five
 * seconds until a reply arrives in onMessageReceived.
 */
package com.torsazo.wear.companion.setup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torsazo.companion.GuideActivity;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.companion.TicwearWatchMainActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.info.WearInfo;

import java.util.HashMap;
import java.util.Map;

import app.core.BaseActivity3;
import app.core.GsonUtils;
import app.core.Logger2;
import app.core.MessageApi;
import app.core.MessageEvent;
import app.core.Node;
import app.core.NodeApi;
import app.core.WearApis;
import app.core.WearVersions;

public class SetupActivity extends BaseActivity3
        implements StateCallback, MessageApi.MessageListener, NodeApi.NodeListener {
    private static final String KEY_NO_BT = "no_bt";
    private static final String KEY_TURN_ON_BT = "turn_on_bt";
    private static final String KEY_SCAN_DEVICE = "scan_device";
    private static final String KEY_PAIR_FAIL = "pair_fail";
    private static final String KEY_CONNECT_DEVICE = "connect_device";
    public static final String PAIR_NEW_DEVICE = "pair_new_device";
    public static final String PAIR_DEVICE_ADDRESS = "pair_device_address";
    public static final String PAIR_DEVICE_DATA = "pair_device_data";
    public static final String PAIR_DEVICE_NAME = "pair_device_name";
    private static final String TAG = "SetupActivity";

    /**
     * Maps each screen key to the fragment class instantiated for it; filled once in onCreate, so
     * every key passed to switchFragmentByKey must be one of the five put there.
     */
    private Map<String, Class<? extends Fragment>> mFragments;
    private boolean mPairNewDevice;
    private String mPairDeviceAddress;
    private String mPairDeviceName;
    /**
     * True when the launch intent carried a device name; then pairSuccess goes to jump even when
     * no new device is being paired.
     */
    private boolean mScanQrMode;
    /**
     * Set by jump or by restore-mode pairSuccess; after that every StateCallback event is dropped,
     * so no fragment is swapped in while the activity is leaving.
     */
    private boolean mDone = false;
    private WearInfo mWearInfo;
    /**
     * Created on the thread that constructs the activity, so the WearInfo polling runnable runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void btDisable() {
        if (mDone) {
            Logger2.log(TAG, "Drop the event: btDisable. Since the pair event is done.");
            return;
        }
        switchFragmentByKey(KEY_TURN_ON_BT);
    }

    @Override
    public void btEnable() {
        if (mDone) {
            Logger2.log(TAG, "Drop the event: btEnable. Since the pair event is done.");
            return;
        }
        // Same screen choice as the end of onCreate, so turning Bluetooth on resumes where a
        // launch with Bluetooth already on would start.
        if (mPairNewDevice) {
            switchFragmentByKey(KEY_SCAN_DEVICE);
        } else {
            switchFragmentByKey(KEY_CONNECT_DEVICE);
        }
    }

    @Override
    public void pairDevice(final BluetoothDevice device) {
        if (mDone) {
            Logger2.log(TAG, "Drop the event: pairDevice. Since the pair event is done.");
            return;
        }
        switchFragmentByKey(KEY_CONNECT_DEVICE, device);
    }

    @Override
    public void pairFail(final BluetoothDevice device) {
        if (mDone) {
            Logger2.log(TAG, "Drop the event: pairFail. Since the pair event is done.");
            return;
        }
        switchFragmentByKey(KEY_PAIR_FAIL, device);
    }

    @Override
    public void pairSuccess() {
        Logger2.log(TAG, "pairSuccess() " +
                "pairNewDevice = " + mPairNewDevice +
                ", mScanQrMode = " + mScanQrMode);
        if (mDone) {
            Logger2.log(TAG, "Drop the event: pairSuccess. Since the pair event is done.");
            return;
        } else if (mPairNewDevice || mScanQrMode) {
            if (!TextUtils.isEmpty(mPairDeviceName)) {
                CompanionSetting.setDeviceName(mPairDeviceName);
                jump(mPairDeviceName);
            } else {
                // With no name yet, polls the saved device name every 150 ms for up to 1500 ms:
                // after the first read there are at most ten sleeps before jump is called with
                // whatever was found, possibly empty. mDone stays false until jump, so other
                // callbacks are still handled during the wait.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mPairDeviceName = CompanionSetting.getDeviceName();
                        long timeout = 1500;
                        long sleeped = 0;
                        long delay = 150L;
                        while (TextUtils.isEmpty(mPairDeviceName) && sleeped < timeout) {
                            try {
                                Thread.sleep(delay);
                                sleeped += delay;
                            } catch (InterruptedException ignored) {
                            }
                            mPairDeviceName = CompanionSetting.getDeviceName();
                        }
                        jump(mPairDeviceName);
                    }
                }).start();
            }

        } else if (!mPairNewDevice) {
            Logger2.log(TAG, "restore connect mode, so finish.");
            mDone = true; //for the later event
            finish();
        }
    }

    @Override
    public void setDeviceName(String name) {
        // Keeps the first non-empty name; later calls cannot overwrite it, and a name from the
        // launch intent always wins.
        if (!TextUtils.isEmpty(mPairDeviceName)) {
            return;
        }
        mPairDeviceName = name;
    }

    /**
     * Strips a five-character suffix that starts with a space before checking the model. Example:
     * "Watch 1A2B" has length 10, so index 5 is checked; it is a space, leaving "Watch". Names of
     * five or fewer characters are passed unchanged.
     */
    private static boolean isTicwatch1(String name) {
        int bitIndex = name.length() - 5;
        if (bitIndex > 0 && name.charAt(bitIndex) == ' ') {
            name = name.substring(0, bitIndex);
        }
        return TicwatchModels.isTicwatch1(name);
    }

    /**
     * Marks the flow done, then routes: a non-empty name either goes through the model check or
     * returns result code 100; an empty name opens the guide on first setup, clearing the task,
     * and otherwise brings up the main screen with CLEAR_TOP.
     */
    private void jump(String name) {
        Logger2.log(TAG, "jump with deviceName:" + name);
        mDone = true;
        if (!TextUtils.isEmpty(name)) {
            if (isTicwatch1(name)) {
                processTicwatchOne();
            } else {
                setResult(100);
                finish();
            }
        } else {
            if (CompanionSetting.isFirstSetup(getBaseContext())) {
                Intent intent = new Intent(this, GuideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, TicwearWatchMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Acts only after jump has set mDone and WearInfo is known; a version at or above the minimum
     * returns result code 100, an older one gets the same guide-or-main routing as jump with an
     * empty name. While WearInfo is missing it starts the polling loop instead; a reply arriving
     * before jump does nothing here.
     */
    private void processTicwatchOne() {
        Logger2.logFormat(TAG, "processTicwatchOne: name = %s, mDone = %s, wearInfo = %s",
                mPairDeviceName, mDone, String.valueOf(mWearInfo));
        if (isTicwatch1(mPairDeviceName) && mDone && mWearInfo != null) {
            int wearVersionNumber = mWearInfo.wearVersionNumber;
            if (wearVersionNumber >= WearVersions.TICWATCH1_MIN_VERSION) {
                setResult(100);
                finish();
            } else {
                if (CompanionSetting.isFirstSetup(getBaseContext())) {
                    Intent intent = new Intent(this, GuideActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, TicwearWatchMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (mWearInfo == null) {
            requestSyncWearInfo();
        }
    }

    private void switchFragment(final Fragment fragment) {
        FragmentManager ft = getSupportFragmentManager();
        FragmentTransaction transaction = ft.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // Only adds to the back stack when a fragment is already shown, so the first screen is
        // never popped back to an empty container.
        if (ft.findFragmentById(R.id.fragment_container) != null) {
            transaction.addToBackStack(null);
        }
        // Allows the commit after state is saved, since callbacks can arrive while the activity is
        // in the background; such a transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void switchFragmentByKey(String key) {
        switchFragmentByKey(key, null);
    }

    /**
     * Each screen gets the new-device flag and target address; pairData, when given, is the
     * BluetoothDevice passed to pairDevice or pairFail.
     */
    private void switchFragmentByKey(String key, Parcelable pairData) {
        Class<?  extends Fragment> fragmentClz = mFragments.get(key);
        Fragment fragment = null;
        try {
            fragment = fragmentClz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (fragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(PAIR_NEW_DEVICE, mPairNewDevice);
        bundle.putString(PAIR_DEVICE_ADDRESS, mPairDeviceAddress);
        if (pairData != null) {
            bundle.putParcelable(PAIR_DEVICE_DATA, pairData);
        }
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    /**
     * Sends a sync request and re-posts itself five seconds later for as long as WearInfo is
     * missing and the transport is connected; a disconnect or a parsed reply ends the loop.
     */
    private Runnable mSyncWearInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWearInfo == null && TransmitionClient.getInstance().isConnected()) {
                TransmitionClient.getInstance().sendMessage("/companion/sync_wear_info", "");
                requestSyncWearInfo();
            }
        }
    };

    private void requestSyncWearInfo() {
        Logger2.log(TAG, "requestSyncWearInfo");
        // The first request goes out 5000 ms after this call, not at once.
        mHandler.postDelayed(mSyncWearInfoRunnable, 5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        hideToolBar();

        mFragments = new HashMap<>();
        mFragments.put(KEY_SCAN_DEVICE, ScanDeviceFragment.class);
        mFragments.put(KEY_CONNECT_DEVICE, ConnectDeviceFragment.class);
        mFragments.put(KEY_PAIR_FAIL, PairingFailedFragment.class);
        mFragments.put(KEY_TURN_ON_BT, TurnOnBluetoothFragment.class);
        mFragments.put(KEY_NO_BT, NoBluetoothFragment.class);

        Intent intent = getIntent();
        mPairNewDevice = intent.getBooleanExtra(PAIR_NEW_DEVICE, false);
        mPairDeviceAddress = intent.getStringExtra(PAIR_DEVICE_ADDRESS);
        mPairDeviceName = intent.getStringExtra(PAIR_DEVICE_NAME);
        // A name in the launch intent switches on the QR-mode path in pairSuccess.
        mScanQrMode = !TextUtils.isEmpty(mPairDeviceName);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, this returns before the message and node listeners are registered.
        // With Bluetooth off they are registered first, as the flow goes on once it is turned on.
        // The shown fragment drives further progress through the callbacks.
        if (adapter == null) {
            switchFragmentByKey(KEY_NO_BT);
            return;
        }
        WearApis.MESSAGE_API.addMessageListener(TorsazoClient.getInstance(), this);
        WearApis.NODE_API.addListener(TorsazoClient.getInstance(), this);
        if (!adapter.isEnabled()) {
            switchFragmentByKey(KEY_TURN_ON_BT);
            return;
        }
        if (mPairNewDevice) {
            switchFragmentByKey(KEY_SCAN_DEVICE);
        } else {
            switchFragmentByKey(KEY_CONNECT_DEVICE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WearApis.MESSAGE_API.removeMessageListener(TorsazoClient.getInstance(), this);
        WearApis.NODE_API.removeListener(TorsazoClient.getInstance(), this);
        // Stops the WearInfo polling so no request is sent after the activity is gone.
        mHandler.removeCallbacks(mSyncWearInfoRunnable);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if ("/companion/sync_wear_info".equals(messageEvent.getPath())) {
            // Decodes the payload with the platform default charset and parses it as WearInfo
            // JSON; a null parse result is ignored and polling continues.
            String json = new String(messageEvent.getData());
            mWearInfo = GsonUtils.fromJson(json, WearInfo.class);
            if (mWearInfo != null) {
                // Stores the info before processTicwatchOne so it is saved even if the flow is not
                // yet done.
                CompanionSetting.setWearInfo(mWearInfo);
                processTicwatchOne();
                Logger2.logFormat(TAG, "sync wear info: %s", String.valueOf(mWearInfo));
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {

    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Logger2.log(TAG, "onPeerDisconnected");
        // Losing the watch connection ends setup without a result, whatever screen is shown.
        finish();
    }
}
