/*
 * Runs the pairing step of companion setup for one Bluetooth watch. It bonds the device, then
 * keeps checking until the wearable link reports the same address, and reports the result to the
 * host activity through StateCallback. Bond-state broadcasts become messages on mHandler; these
 * are held back while the fragment is paused, replayed in onResume, and end in onPaired or a pair
 * failure. onPaired starts CheckHandler on its own background thread. CheckHandler pushes a
 * connection config and checks connected nodes every five seconds until the addresses match. A
 * peer-connected callback from the node API can also report success through the same address
 * check.
 */
package com.torsazo.wear.companion.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.internal.ConnectionConfiguration;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.core.ConfirmDialog;
import app.core.BluetoothDeviceUtils;
import app.core.BluetoothNotifier;
import app.core.ConnectionApi;
import app.core.Logger2;
import app.core.NodeApi;
import app.core.WearApis;
import app.core.Node;

public class ConnectDeviceFragment extends Fragment
        implements OnPairListener, NodeApi.NodeListener,
        TorsazoApiClient.ConnectionCallbacks,
        TorsazoApiClient.OnConnectionFailedListener {
    private static final String TAG = "ConnectDeviceFragment";
    /**
     * Key for mBondingStarted in saved state; onCreate reads it back so a recreated fragment does
     * not start a second bond.
     */
    private static final String EXTRA_BONDING_STARTED =  "bonding_started";
    private static final IntentFilter BOND_ACTION_FILTER =
            new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

    private static final int MSG_PAIRED = 0;
    private static final int MSG_PAIR_FAILURE = 1;
    /**
     * Receiver retries allowed after a failed bond: with 3, the first three BOND_NONE events after
     * bonding started each trigger a retry, and the fourth reports failure.
     */
    private static final int MAX_BOND_RETRY_COUNT = 3;

    private TorsazoApiClient mApiClient;
    private ConfirmDialog mTimeoutDialog;
    private boolean mHasShowTimeoutDialog;
    /**
     * Runs on the HandlerThread started in the constructor, so its blocking awaits never block the
     * main thread.
     */
    private CheckHandler mCheckHandler;
    private StateCallback mStateCallback;

    public ConnectDeviceFragment(){
        // Each instance starts its own thread, and onDestroy quits its looper, which ends that
        // thread.
        final HandlerThread thread = new HandlerThread(CheckHandler.class.getSimpleName());
        thread.start();
        mCheckHandler = new CheckHandler(thread.getLooper(), this);
    }

    /**
     * While registered (onCreate to onDestroy), it receives every bond-state change on the system
     * but acts only on mPairAddress. Outcomes go to mHandler through send() instead of being acted
     * on here.
     */
    private BroadcastReceiver mBondActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                        BluetoothDevice.BOND_NONE);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || !device.getAddress().equals(mPairAddress)) {
                    return;
                }
                Logger2.log(TAG, "Receive the state : " + state + " bondingStarted "
                        + mBondingStarted + ", bondRetryCount = " + mBondRetryCount);

                switch (state) {
                    case BluetoothDevice.BOND_NONE:
                        // A bond attempt failed.
                        if (!mBondingStarted) {
                            break;
                        }

                        if (mBondRetryCount >= MAX_BOND_RETRY_COUNT) {
                            onPairFailure(device);
                        } else {
                            try {
                                boolean bonding = createBond(device);
                                if (!bonding) {
                                    onPairFailure(device);
                                }
                            } catch (InterruptedException e) {
                                Logger2.logError(TAG, "onReceive InterruptedException", e);
                            }
                            // The counter rises whether or not the retry call succeeded, so each
                            // BOND_NONE after bonding started uses up one retry.
                            mBondRetryCount++;
                        }
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        mBondingStarted = true;
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // A bond success.
                        Message message = mHandler.obtainMessage(MSG_PAIRED);
                        message.obj = device;
                        send(message);
                        break;
                }
            }
        }

        // Arrives in onPair as MSG_PAIR_FAILURE, which passes the device to
        // StateCallback.pairFail.
        private void onPairFailure(BluetoothDevice device) {
            Message message = mHandler.obtainMessage(MSG_PAIR_FAILURE);
            message.obj = device;
            send(message);
        }
    };

    /**
     * Retries made by the receiver; never reset within one instance.
     */
    private int mBondRetryCount = 0;
    /**
     * Null until onPaired. onPeerConnected ignores peers until it is set, and CheckHandler
     * compares the configured address against it.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Set in onCreate; bond broadcasts for any other device are dropped.
     */
    private String mPairAddress;
    /**
     * Becomes true on the first BOND_BONDING broadcast for this device, or when restored from
     * saved state.
     */
    private boolean mBondingStarted = false;
    /**
     * Built without a looper, so it binds to the looper of the thread that constructs the
     * fragment; it forwards every message to onPair.
     */
    private Handler mHandler = new EventHandler(this);
    /**
     * Holds only the latest message sent while paused; a second one replaces the first.
     */
    private Message mMessageOnResume = null;
    private boolean mPaused = false;
    private boolean mDestroyed = false;

    /**
     * Cancels a bond already in progress, then calls createBond up to 10 times with a 500 ms sleep
     * after each refusal. It returns true on the first success. A device that always refuses
     * blocks the calling thread for about 5 seconds before false is returned.
     */
    @SuppressLint("NewApi")
    private boolean createBond(BluetoothDevice device) throws InterruptedException {
        boolean createBond = false;

        Logger2.log(TAG, "createBond, bondState = " + device.getBondState());
        if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
            BluetoothDeviceUtils.cancelBond(device);
        }

        int count = 10;
        while (count-- > 0 && !createBond) {
            createBond = device.createBond();
            // count is already decremented here, so the logged values run from 9 down to 0.
            Logger2.logFormat(TAG, "count = %d, createBond = %b", count, createBond);
            if (!createBond) {
                Thread.sleep(500);
            }
        }
        return createBond;
    }

    /**
     * The host activity must implement StateCallback, or the cast throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mStateCallback = (StateCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.fragment_connecting_to_device, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // connect() completes asynchronously; onConnected then registers this fragment as a node
        // listener.
        mApiClient = new TorsazoApiClient.Builder(getActivity())
                .addApi(WearApis.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mApiClient.connect();

        // The parcelable device takes precedence; the address string is used only when no device
        // was passed.
        String address = getArguments().getString("pair_device_address");
        BluetoothDevice device = getArguments().getParcelable("pair_device_data");
        // Registered before any bond starts so no state change for this device is missed;
        // unregistered in onDestroy.
        getActivity().registerReceiver(mBondActionReceiver, BOND_ACTION_FILTER);
        if(device == null){
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        }
        mPairAddress = device.getAddress();

        DevicePref devicePref = new DevicePref(getActivity());
        // Name and address are stored before bonding begins, whatever its outcome.
        devicePref.saveDevice(device);
        if (!TextUtils.isEmpty(device.getName())) {
            mStateCallback.setDeviceName(device.getName());
        }

        // An already bonded device skips bonding and goes straight to the connection polling
        // started by onPaired.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Logger2.log(TAG, "Bluetooth device state is bonded, call onPaired.");
            onPaired(device);
        } else {
            Logger2.log(TAG, "Will disable connection then createBond.");
            final Bundle bundle = savedInstanceState;
            final BluetoothDevice finalDevice = device;
            // The existing connection is disabled first. Bonding starts in the callback whatever
            // the returned status; a failed status only goes unlogged.
            WearApis.CONNECTION_API.disableConnection(TorsazoClient.getInstance())
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status != null && status.isSuccess()) {
                                Logger2.log(TAG, "disableConnection success");
                            }
                            try {
                                // If saved state says bonding had started, no new bond is created
                                // and the receiver keeps following the one already in progress.
                                mBondingStarted = bundle != null && bundle.getBoolean(EXTRA_BONDING_STARTED);
                                Logger2.logFormat(TAG, "Pairing with %s, bondingStarted = %b", finalDevice.getAddress(), mBondingStarted);
                                if (!mBondingStarted && !createBond(finalDevice)) {
                                    mStateCallback.pairFail(finalDevice);
                                }
                            } catch (Exception e) {
                                Logger2.logError(TAG, "Recovery to connect to device fragment fails.", e);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Set first so config callbacks and CheckHandler messages already in flight return early.
        mDestroyed = true;
        mApiClient.disconnect();
        getActivity().unregisterReceiver(mBondActionReceiver);
        // Pending polls are dropped and the looper quit, ending the background thread. Without
        // this, CheckHandler would keep rescheduling itself even though it holds the fragment only
        // weakly.
        mCheckHandler.removeCallbacksAndMessages(null);
        mCheckHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_BONDING_STARTED, mBondingStarted);
    }

    @Override
    public void onPeerConnected(Node wearNode) {
        Logger2.log(TAG, "onPeerConnected()");
        boolean result = wearNode.isNearby();
        if (result) {
            // The peer is reachable, so pairing is reported as done once the configured address
            // matches the bonded device. If it is not nearby, the connection config is pushed again.
            WearApis.CONNECTION_API.getConfig(mApiClient)
                    .setResultCallback(new ResultCallback<ConnectionApi.ConfigResult>() {
                        @Override
                        public void onResult(ConnectionApi.ConfigResult configResult) {
                            if (mDestroyed || mBluetoothDevice == null || configResult == null
                                    || !configResult.getStatus().isSuccess()) {
                                return;
                            }
                            ConnectionConfiguration config = configResult.getConfiguration();
                            if (config != null && config.getAddress() != null
                                    && config.getAddress().equals(mBluetoothDevice.getAddress())) {
                                Logger2.log(TAG, "isNearby pairSuccess");
                                mStateCallback.pairSuccess();
                            }
                        }
                    });
        } else if (mBluetoothDevice != null) {
            //if not nearby, set config again
            ConnectionConfiguration config = new ConnectionConfiguration(
                    mBluetoothDevice.getName(),
                    mBluetoothDevice.getAddress(),
                    1,
                    5002,
                    true);
            WearApis.CONNECTION_API.connect(mApiClient, config);
            Logger2.log(TAG, "is not nearby, Set config to connect to "
                    + mBluetoothDevice.getName());
        }
    }

    @Override
    public void onPeerDisconnected(Node wearNode) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Registering a node listener needs a connected client, so it happens here rather than in
        // onCreate.
        WearApis.NODE_API.addListener(mApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * The first CheckHandler poll runs one second after this; success, timeout and config pushes
     * are all driven from there.
     */
    private void onPaired(BluetoothDevice device) {
        Logger2.log(TAG, "onPaired(). mms start connect");
        mBluetoothDevice = device;
        mCheckHandler.sendEmptyMessageDelayed(0, 1000);
        BluetoothNotifier.showConnectingNotification(
                0,
                mBluetoothDevice.getName());
    }

    /**
     * While paused the message is parked in mMessageOnResume, so onPaired and pairFail never run
     * while the fragment is not resumed.
     */
    private void send(Message message) {
        if (mPaused) {
            mMessageOnResume = message;
        } else {
            message.sendToTarget();
        }
    }

    @Override
    public void onPair(Message msg) {
        switch (msg.what) {
            case MSG_PAIRED:
                onPaired((BluetoothDevice) msg.obj);
                break;
            case MSG_PAIR_FAILURE:
                mStateCallback.pairFail((BluetoothDevice) msg.obj);
                break;
        }
    }

    @Override
    public void onPause() {
        // Set before super so anything arriving during the pause is deferred.
        mPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sending only enqueues on mHandler, so onPair runs after this method returns and mPaused
        // is already false.
        if (mMessageOnResume != null) {
            mMessageOnResume.sendToTarget();
            mMessageOnResume = null;
        }
        mPaused = false;
    }

    /**
     * Only forwards messages; it keeps a strong reference to its listener for as long as it lives.
     */
    public static final class EventHandler extends Handler {
        private OnPairListener mListener;

        public EventHandler(OnPairListener lisener) {
            mListener = lisener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mListener != null) {
                mListener.onPair(msg);
            }
        }

    }

    /**
     * The weak reference lets the fragment be collected; once it is gone, the message is dropped
     * and no further poll is scheduled.
     */
    public static class CheckHandler extends Handler {
        WeakReference<ConnectDeviceFragment> mConnectToDeviceFragment;
        /**
         * Failed polls left before the timeout dialog. Starting at 6, six failed polls count down
         * to 0 and the seventh shows the dialog and resets this to 2, so the next attempt comes
         * three polls later.
         */
        int count = MAXIMUM_RETYR_TIME;
        private static final int MAXIMUM_RETYR_TIME = 6;

        public CheckHandler(Looper looper, ConnectDeviceFragment fragment){
            super(looper);
            mConnectToDeviceFragment = new WeakReference<ConnectDeviceFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final ConnectDeviceFragment theFragment = mConnectToDeviceFragment.get();
            if (theFragment == null){
                return;
            }
            if (theFragment.mDestroyed){
                return;
            }
            final Activity activity = theFragment.getActivity();
            if (activity == null) {
                return;
            }
            TorsazoApiClient client = TorsazoClient.getInstance(activity);
            // Each await blocks this background thread for up to 5 seconds.
            NodeApi.NodeListResult nodesResult =
                    WearApis.NODE_API.getConnectedNodes(client).await(5, TimeUnit.SECONDS);
            // Only the first connected node is checked for being nearby.
            if (nodesResult.getStatus().isSuccess()
                    && !nodesResult.getNodes().isEmpty()
                    && nodesResult.getNodes().get(0).isNearby()) {
                ConnectionApi.ConfigResult configResult =
                        WearApis.CONNECTION_API.getConfig(client).await(5,
                                TimeUnit.SECONDS);
                if (configResult.getStatus().isSuccess()) {
                    Logger2.log(TAG, "mms connect success.");
                    ConnectionConfiguration config =
                            configResult.getConfiguration();
                    if (config.getAddress() != null && config.getAddress().equals(theFragment.mBluetoothDevice.getAddress())) {
                        Logger2.log(TAG, "mms getAddress success.");
                        if (theFragment.getActivity() != null){
                            TransmitionClient.getInstance().setIsConnected(true);
                            BluetoothNotifier.showConnectingNotification(
                                    1, null);
                            if (theFragment.mStateCallback != null) {
                                theFragment.mStateCallback.pairSuccess();
                                Logger2.log(TAG, "pairSuccess");
                            }
                        }
                        // Returning without rescheduling stops polling after success.
                        return;
                    }
                }
            }
            // While paused no config is pushed, but polling and the countdown continue.
            if (!theFragment.mPaused) {
                ConnectionConfiguration config = new ConnectionConfiguration(
                        theFragment.mBluetoothDevice.getName(),
                        theFragment.mBluetoothDevice.getAddress(),
                        1,
                        5002,
                        true);
                WearApis.CONNECTION_API.connect(client, config);
                Logger2.log(TAG, "Set config to connect to " + theFragment.mBluetoothDevice.getName());
            }

            if (count > 0){
                count--;
            } else{
                count = 2;
                // The dialog must be created on the UI thread. mDestroyed is checked again there
                // because the fragment can be destroyed between posting and running.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!theFragment.mDestroyed) {
                            theFragment.showTimeoutDialog();
                        }
                    }
                });
            }
            // The next poll follows in 5 seconds on every path except success or an early return.
            sendEmptyMessageDelayed(0, 5000);
            super.handleMessage(msg);

        }
    }

    /**
     * Shows the dialog at most once per fragment instance because mHasShowTimeoutDialog is never
     * cleared; later timeouts from CheckHandler do nothing.
     */
    private void showTimeoutDialog() {
        if (!mHasShowTimeoutDialog && (mTimeoutDialog == null || !mTimeoutDialog.isShowing())) {
            mHasShowTimeoutDialog = true;
            mTimeoutDialog = new ConfirmDialog(getActivity());
            mTimeoutDialog.setTitleAndContentRes(
                    R.string.pair_time_out_title, R.string.pair_time_out_content);
            mTimeoutDialog.setConfirmText(getString(R.string.pair_time_out_confirm));
            mTimeoutDialog.setDialogCallback(new ConfirmDialog.DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSubmit() {
                    mTimeoutDialog.dismiss();
                }
            });
            mTimeoutDialog.show();
        }
    }
}
