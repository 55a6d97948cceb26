/*
 * Pairs the phone with a Bluetooth device and then waits until the wearable connection to that
 * device is confirmed, reporting the outcome through PairListener. pairWithDevice resets state
 * with start(), then either treats the device as already bonded or disables the current connection
 * and runs CreateBondTask. Bond and adapter broadcasts arrive in mBondActionReceiver, are posted
 * to mEventHandler, and lead to onBonded, retries or failure. onBonded schedules CheckHandler on
 * its own thread, which polls the connected nodes and connection config until the configured
 * address matches the bonded device or the retry budget runs out. The mPairStarted flag is shared
 * by all these paths, and stop() clears it so late events are ignored.
 */
package com.torsazo.wear.companion.setup;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.wearable.internal.ConnectionConfiguration;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.watch.TransmitionClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.core.BluetoothDeviceUtils;
import app.core.BluetoothNotifier;
import app.core.ConnectionApi;
import app.core.Logger2;
import app.core.Node;
import app.core.NodeApi;
import app.core.WearApis;

/**
 * Registers for bond and adapter broadcasts and node events at construction; those stay active
 * across pairings until release() is called.
 */
public class BluetoothPairManager implements NodeApi.NodeListener {
    private static final String TAG = "BluetoothPairManager";
    private static final int MAX_BOND_RETRY_COUNT = 3;
    private static final int MSG_PAIRED = 0;
    private static final int MSG_PAIR_FAILURE = 1;
    private static final int MSG_BT_ENABLE = 2;
    private static final int MSG_BT_DISABLE = 3;

    private static final int MSG_CHECK_CONNECT = 4;
    private static final int MSG_PAIR_SUCCESS = 5;
    private static final int MSG_PAIR_TIMEOUT = 6;

    /**
     * The first of onSuccess, onFail or onTimeout to run calls stop(), which clears mPairStarted,
     * so later outcomes for the same attempt return early.
     */
    public interface PairListener {
        public void onSuccess(BluetoothDevice bluetoothDevice);
        public void onFail(BluetoothDevice bluetoothDevice);
        public void onTimeout(BluetoothDevice bluetoothDevice);
        public void onBluetoothEnabled();
        public void onBluetoothDisabled();
    }
    private Context mContext;
    private int mBondRetryCount = 0;
    private boolean mBondingStarted;
    private BluetoothDevice mBluetoothDevice;
    /**
     * Address of the device being paired; bond broadcasts for any other address are ignored.
     */
    private String mPairAddress;
    private CreateBondTask mCreateBondTask;
    private PairListener mPairListener;
    private CheckHandler mCheckHandler;
    private boolean mPairStarted;

    public BluetoothPairManager(Context context, PairListener listener) {
        mContext = context;
        mPairListener = listener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBondActionReceiver, intentFilter);
        WearApis.NODE_API.addListener(TorsazoClient.getInstance(), this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager, so
     * construction must happen on a looper thread, and listener callbacks routed through here run
     * on that thread.
     */
    private Handler mEventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAIRED:
                    onBonded((BluetoothDevice) msg.obj);
                    break;
                case MSG_PAIR_FAILURE:
                    pairFail((BluetoothDevice) msg.obj);
                    break;
                case MSG_BT_ENABLE:
                    bluetoothEnabled();
                    break;
                case MSG_BT_DISABLE:
                    bluetoothDisabled();
                    break;
                case MSG_PAIR_SUCCESS:
                    pairSuccess((BluetoothDevice) msg.obj);
                    break;
                case MSG_PAIR_TIMEOUT:
                    pairTimeout((BluetoothDevice) msg.obj);
                    break;
            }
        }
    };

    private void bluetoothDisabled() {
        stop();
        if (mPairListener != null) {
            Logger2.debug(TAG, "bluetoothDisabled");
            mPairListener.onBluetoothDisabled();
        }
    }

    private void bluetoothEnabled() {
        if (mPairListener != null) {
            Logger2.debug(TAG, "bluetoothEnabled");
            mPairListener.onBluetoothEnabled();
        }
    }

    /**
     * To receive bonding action.
     */
    private BroadcastReceiver mBondActionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                        BluetoothDevice.BOND_NONE);
                BluetoothDevice bluetoothDevice =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // mPairAddress is null until the first pairWithDevice call, and equals(null) is
                // false, so every bond broadcast is dropped before then.
                if (bluetoothDevice == null || !bluetoothDevice.getAddress().equals(mPairAddress)) {
                    return;
                }
                Logger2.debug(TAG, "Receive the state : " + bondState
                        + " bondingStarted " + mBondingStarted
                        + ", bondRetryCount = " + mBondRetryCount);
                switch (bondState) {
                    case BluetoothDevice.BOND_BONDING:
                        mBondingStarted = true;
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        onPairResult(MSG_PAIRED, bluetoothDevice);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // BOND_NONE counts as a failure only while pairing and after BOND_BONDING
                        // has been seen. A retry starts a new CreateBondTask, and after
                        // MAX_BOND_RETRY_COUNT retries the pairing fails.
                        if (mPairStarted && mBondingStarted) {
                            // With the count starting at 0, BOND_NONE events two, three and four
                            // after bonding began each start a new task (count 0, 1, 2); the next
                            // one, seen with count 3, reports failure.
                            if (mBondRetryCount < MAX_BOND_RETRY_COUNT) {
                                executeCreateBondTask(bluetoothDevice);
                                mBondRetryCount++;
                            } else {
                                onPairResult(MSG_PAIR_FAILURE, bluetoothDevice);
                            }
                        }
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to STATE_OFF and is handled as a disable; transitional
                // states such as turning on or off are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    onPairResult(MSG_BT_DISABLE, null);
                } else if (state == BluetoothAdapter.STATE_ON) {
                    onPairResult(MSG_BT_ENABLE, null);
                }
            }
        }

        private void onPairResult(int what, BluetoothDevice device) {
            // Work is posted to mEventHandler rather than done inside onReceive; the device is
            // null for the adapter on and off messages.
            mEventHandler.obtainMessage(what, device).sendToTarget();
        }
    };


    public void pairWithDevice(final BluetoothDevice btDevice) {
        if (btDevice == null) {
            Logger2.debug(TAG, "Bluetooth device is null.");
            // pairFail returns at once unless an earlier pairing is still marked started, in which
            // case that pairing is stopped and reported failed with a null device.
            pairFail(null);
            return;
        }
        mPairAddress = btDevice.getAddress();
        // start() must run before onBonded, because onBonded needs mPairStarted set and a fresh
        // mCheckHandler.
        start();
        if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            Logger2.debug(TAG, "Bluetooth device state is bonded, call onBonded.");
            // Called directly on the caller's thread instead of being posted through
            // mEventHandler.
            onBonded(btDevice);
        } else {
            Logger2.debug(TAG, "Will disable connection then createBond.");
            // Bonding begins in the callback whether or not disableConnection succeeded; success
            // is only logged.
            WearApis.CONNECTION_API.disableConnection(TorsazoClient.getInstance())
                    .setResultCallback(new ResultCallback<com.torsazo.android.common.api.Status>() {
                @Override
                public void onResult(com.torsazo.android.common.api.Status status) {
                    if (status!=null && status.isSuccess()) {
                        Logger2.debug(TAG, "disableConnection success");
                    }
                    // If a BOND_BONDING broadcast for this address already arrived, the receiver's
                    // BOND_NONE retry path drives bonding, so no second task is started here.
                    if (!mBondingStarted) {
                        executeCreateBondTask(btDevice);
                    }
                }
            });
        }
    }

    private void executeCreateBondTask(BluetoothDevice device) {
        // Keeps at most one bond task alive; the previous one is cancelled with interruption,
        // which ends its sleep early.
        cancelCreateBondTask();
        mCreateBondTask = new CreateBondTask(device);
        mCreateBondTask.execute();
    }

    private void cancelCreateBondTask() {
        if (mCreateBondTask != null && !mCreateBondTask.isCancelled()) {
            mCreateBondTask.cancel(true);
        }
    }

    /**
     * Calls createBond off the main thread because the retry loop sleeps between attempts.
     */
    public class CreateBondTask extends AsyncTask<Void, Void, Boolean> {
        private BluetoothDevice mDevice;

        public CreateBondTask(BluetoothDevice device) {
            mDevice = device;
        }

        @SuppressLint("NewApi")
        @Override
        public Boolean doInBackground(Void... params) {
            if (isCancelled()) {
                return false;
            }
            boolean result = false;
            try {
                Logger2.debug(TAG, "createBond, bondState = " + mDevice.getBondState());

                // A bond already in progress is cancelled before createBond is called again.
                if (mDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                	BluetoothDeviceUtils.cancelBondProcess(mDevice);
                }

                // Up to 10 attempts, 500 ms apart, until createBond() succeeds
                for (int count = 10; count > 0 && !result && !isCancelled(); --count) {
                    result = mDevice.createBond();
                    // The logged value is attempts left after this one, so it runs from 9 down to
                    // 0.
                    Logger2.debugf(TAG, "count = %d, createBond = %b", count - 1, result);
                    // Every failed call sleeps, including the last, so ten failures take about ten
                    // half-second sleeps, roughly 5 seconds.
                    if (!result) {
                    	Thread.sleep(500);
                    }
                }
            } catch (InterruptedException ex) {
            	// cancel(true) interrupts the sleep; the exception ends the loop and the current
            	// result, normally false, is returned.
            	Logger2.error(TAG, "createBond InterruptedException", ex);
            }

            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // True only means createBond accepted the request; the actual outcome arrives later as
            // a bond broadcast. Only a false result on a live task counts as failure here.
            if (!isCancelled() && !result) {
                pairFail(mDevice);
            }
        }
    }

    /**
     * Ignored after stop(); otherwise it records the bonded device, which onPeerConnected and
     * CheckHandler read, and starts the connection checks.
     */
    private void onBonded(BluetoothDevice bluetoothDevice) {
        if (!mPairStarted) {
            return;
        }
        Logger2.debug(TAG, "onBonded(). mms start connect");

        mBluetoothDevice = bluetoothDevice;

        // The first connection check runs 1 second later on the CheckHandler thread.
        mCheckHandler.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, 1000);
        BluetoothNotifier.showConnectingNotification(0, mBluetoothDevice.getName());
    }

    private void pairFail(BluetoothDevice bluetoothDevice) {
        if (!mPairStarted) {
            return;
        }
        stop();
        if (mPairListener != null) {
            Logger2.debug(TAG, "pairFail");
            mPairListener.onFail(bluetoothDevice);
        }
    }

    private void pairSuccess(BluetoothDevice bluetoothDevice) {
        if (!mPairStarted) {
            return;
        }
        stop();
        if (mPairListener != null) {
            Logger2.debug(TAG, "pairSuccess");
            mPairListener.onSuccess(bluetoothDevice);
        }
    }

    private void pairTimeout(BluetoothDevice bluetoothDevice) {
        if (!mPairStarted) {
            return;
        }
        stop();
        if (mPairListener != null) {
            Logger2.debug(TAG, "pairTimeout");
            mPairListener.onTimeout(bluetoothDevice);
        }
    }

    /**
     * Each call creates a new HandlerThread and CheckHandler, so the check countdown starts again
     * at 6 for every pairing.
     */
    private void start() {
        Logger2.debug(TAG, "start");
        mPairStarted = true;
        mBondingStarted = false;
        mBondRetryCount = 0;
        mBluetoothDevice = null;
        HandlerThread checkHandlerThread = new HandlerThread("CheckHandler");
        checkHandlerThread.start();
        mCheckHandler = new CheckHandler(checkHandlerThread.getLooper(), this);
    }

    /**
     * Unlike stop(), this also unregisters the receiver and node listener, so bond, adapter and
     * node events no longer reach this object.
     */
    public void release() {
        Logger2.debug(TAG, "release");
        mPairStarted = false;
        mContext.unregisterReceiver(mBondActionReceiver);
        WearApis.NODE_API.removeListener(TorsazoClient.getInstance(), this);
        if (mCheckHandler != null) {
            mCheckHandler.removeCallbacksAndMessages(null);
            mCheckHandler.getLooper().quit();
        }
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        cancelCreateBondTask();
    }

    /**
     * Ends the current pairing without unregistering anything, so pairWithDevice can be called
     * again afterwards.
     */
    public void stop() {
        Logger2.debug(TAG, "stop");
        mPairStarted = false;
        if (mCheckHandler != null) {
            mCheckHandler.removeCallbacksAndMessages(null);
            mCheckHandler.getLooper().quit();
        }
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        cancelCreateBondTask();
    }

    @Override
    public void onPeerConnected(Node peer) {
        Logger2.debug(TAG, "onPeerConnected()");
        if (!mPairStarted) {
            return;
        }
        if (peer.isNearby()) {
            // Success needs the configured address to match the device bonded in onBonded.
            WearApis.CONNECTION_API.getConfig(TorsazoClient.getInstance())
                    .setResultCallback(new ResultCallback<ConnectionApi.ConfigResult>() {
                @Override
                public void onResult(ConnectionApi.ConfigResult configResult) {
                    ConnectionConfiguration config = configResult == null ? null : configResult.getConfiguration();
                    if (mBluetoothDevice != null && config != null
                            && mBluetoothDevice.getAddress().equals(config.getAddress())) {
                        Logger2.debug(TAG, "isNearby pairSuccess");
                        //手表连上手机了
                        pairSuccess(mBluetoothDevice);
                    }
                }
            });
        } else if (mBluetoothDevice != null) {
            // When the peer is not nearby and a device has bonded, a connection to it is requested
            // with the same configuration CheckHandler uses.
            ConnectionConfiguration config = new ConnectionConfiguration(
                    mBluetoothDevice.getName(),
                    mBluetoothDevice.getAddress(),
                    1,
                    5002,
                    true);
            WearApis.CONNECTION_API.connect(TorsazoClient.getInstance(), config);
            Logger2.debug(TAG, "is not nearby, Set config to connect to " + mBluetoothDevice.getName());
        }
    }

    @Override
    public void onPeerDisconnected(Node peer) {

    }

    /**
     * Runs on its own HandlerThread because each check blocks on up to two 5-second awaits. The
     * WeakReference lets a dropped manager be collected while messages are still queued.
     */
    public static class CheckHandler extends Handler {

        WeakReference<BluetoothPairManager> mBluetoothPairManager;
        private static final int MAXIMUM_RETRY_TIME = 6;
        /**
         * Checks left before a timeout is reported; decremented once per failed check.
         */
        int count = MAXIMUM_RETRY_TIME;
        public CheckHandler(Looper looper, BluetoothPairManager pairManager) {
            super(looper);
            mBluetoothPairManager = new WeakReference<BluetoothPairManager>(pairManager);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothPairManager bluetoothPairManager = mBluetoothPairManager.get();
            // Checks that arrive after stop() or after the manager has been collected do nothing.
            if (bluetoothPairManager != null && bluetoothPairManager.mPairStarted) {
                switch (msg.what) {
                    case MSG_CHECK_CONNECT:

                        TorsazoApiClient apiClient = TorsazoClient.getInstance(bluetoothPairManager.mContext);
                        NodeApi.NodeListResult nodeList = WearApis.NODE_API
                                .getConnectedNodes(apiClient).await(5, TimeUnit.SECONDS);
                        boolean isLogin = false;
                        if (nodeList.getStatus().isSuccess() && !nodeList.getNodes().isEmpty()) {
                            // Only the first connected node is examined.
                            Node companion = (Node) nodeList.getNodes().get(0);

                            if (companion.isNearby()) {
                                ConnectionApi.ConfigResult s = (ConnectionApi.ConfigResult) WearApis.CONNECTION_API.getConfig(apiClient).await(5, TimeUnit.SECONDS);
                                if (s.getStatus().isSuccess()) {
                                    Logger2.debug(TAG, "mms connect success.");
                                    ConnectionConfiguration config = s.getConfiguration();
                                    // A connection counts only when the configured address equals
                                    // the address of the device bonded in onBonded.
                                    if (config.getAddress()!=null && config.getAddress().equals(bluetoothPairManager.mBluetoothDevice.getAddress())) {
                                        Logger2.debug(TAG, "mms getAddress success.");
                                        TransmitionClient.getInstance().setIsConnected(true);
                                        BluetoothNotifier.showConnectingNotification(1, null);
                                        // Success is handed to mEventHandler; isLogin stays true,
                                        // so no further check is scheduled.
                                        bluetoothPairManager.mEventHandler.obtainMessage(MSG_PAIR_SUCCESS, bluetoothPairManager.mBluetoothDevice).sendToTarget();
                                        isLogin = true;
                                    }
                                }
                            }
                        }
                        // Each failed check requests the connection again and schedules the next
                        // check 5 seconds later.
                        if (!isLogin) {
                            ConnectionConfiguration config = new ConnectionConfiguration(
                                    bluetoothPairManager.mBluetoothDevice.getName(),
                                    bluetoothPairManager.mBluetoothDevice.getAddress(),
                                    1,
                                    5002,
                                    true);
                            WearApis.CONNECTION_API.connect(apiClient, config);
                            Logger2.debug(TAG, "Set config to connect to " + bluetoothPairManager.mBluetoothDevice.getName());
                            // With count starting at 6, six failed checks bring it to 0 and the
                            // seventh posts the timeout, so the timeout comes at least 1 + 6 × 5 =
                            // 31 seconds after bonding, plus time spent in the awaits.
                            if (count > 0) {
                                count--;
                            } else {
                                // pairTimeout runs on mEventHandler's thread, and its stop() quits
                                // this looper, so no later checks run for this handler.
                                count = 2;
                                bluetoothPairManager.mEventHandler.obtainMessage(MSG_PAIR_TIMEOUT, bluetoothPairManager.mBluetoothDevice).sendToTarget();
                            }
                            sendEmptyMessageDelayed(MSG_CHECK_CONNECT, 5000);
                            super.handleMessage(msg);
                        }

                }
            }
        }
    }
}
