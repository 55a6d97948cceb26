/*
 * Drives one Bluetooth LE pen device from connection through handshake to file and statistics
 * sync, and reports results to a DeviceListener. Link events and unsolicited packets arrive
 * through bleListener. Once the link is up, setupBatteryService enables notifications and then
 * startHandshake runs. Either the combined-packet path or the second handshake then leads to
 * battery reads and to the statistics request made by retrySyncTime, whose reply finally reports
 * CONNECTED. A single timeout message (what == 1) on TimeoutHandler bounds the connect and
 * handshake, and failures funnel through failConnection. Request methods pair a write callback
 * that reports success as code 0 with a response callback that parses the reply or passes null.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BleDevice;
import com.tinnotech.penblesdk.entity.BluetoothStatus;
import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the whole session in public fields of one instance, and connect overwrites the device and
 * credentials, so an instance handles one device at a time.
 */
public class BleAgentImpl implements DeviceConnection {
    private static final String TAG = "BleAgentImpl";

    public final Context context;
    /**
     * Carries only the what == 1 timeout message; code cancels it with removeMessages(1) and arms
     * it with sendEmptyMessageDelayed(1, ...).
     */
    public TimeoutHandler handler;

    /**
     * Last known battery level; -1 means unknown and is restored by resetState.
     */
    public int batteryLevel = -1;
    public boolean charging = false;
    /**
     * Set by close and cleared by connect. When true, a disconnection before the protocol is ready
     * is reported as a status change rather than a connect failure.
     */
    public boolean stopped = false;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs BleAgentImpl, and that thread must have one. A what == 1 message firing means the
     * connect or handshake took too long.
     */
    @SuppressLint("HandlerLeak")
    public class TimeoutHandler extends Handler {
        public TimeoutHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Pending duplicates are removed first, so one expiry leads to a single failConnection
            // call.
            if (msg.what == 1) {
                removeMessages(1);
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_TIMEOUT);
            }
        }
    }

    public String customerId;
    public String uuid;
    public String productKey;
    public String deviceSecret;
    public BleDevice device;
    public int protocolVersion;
    public int hardwareVersion;
    public int firmwareVersion;
    public int audioChannel;
    /**
     * Blocks overlapping connect calls; set before the worker task starts and cleared at the end
     * of that task on every path.
     */
    public boolean connecting = false;
    public boolean supportWifi = false;
    public boolean noNsAgc = false;
    public boolean oggAudio = false;
    public DeviceListener callback;
    /**
     * Set when the combined first-handshake packet parses, before its status is checked, or when
     * the second handshake returns status 0. isReady requires it, and failConnection and the
     * disconnect branch of onBtStatus read it.
     */
    public boolean protocolReady = false;
    /**
     * Set only on the combined-packet path; failConnection uses it to choose between sending a
     * depair request and disconnecting.
     */
    public boolean firstHandshakeDone = false;
    /**
     * Milliseconds used to arm the handshake timeout. connect replaces a negative argument with
     * 30000, and -1 here means no value has been set yet.
     */
    public long handshakeTimeout = -1L;
    public boolean bindState = false;
    public boolean recording = false;
    /**
     * Failed battery-info attempts in the current handshake. It is reset to 0 before
     * startBatteryLevel, and a value above 3 ends the connection.
     */
    public int batteryLevelFailCount = 0;
    /**
     * Failed statistics attempts made by retrySyncTime. It is reset to 0 before each round, and a
     * value above 3 fails the connection with SYNC_TIME_FAIL.
     */
    public int syncTimeCount = 0;
    public int reservedCount = 0;
    /**
     * Set while a data gap has caused a stop request and the transfer waits to restart.
     * startFileSync and requestSyncFileStop clear it. While it is set, further gaps only extend
     * the wait instead of sending another stop.
     */
    public boolean packetLossStopSync = false;
    /**
     * Counts consecutive failed writes of restarted file syncs and is kept across calls;
     * onSyncFileSent resets it on any success or on any first attempt.
     */
    public int callbackErrorCount = 0;

    /**
     * Created once in the constructor from the application context and never replaced; resetState
     * releases it but keeps the reference.
     */
    public BleOperation bleClient;
    /**
     * Turns every bleClient event into DeviceListener calls. Status changes and connect failures
     * are posted to the main thread, and other events run on a new thread per event. Each event is
     * dropped while no listener is set.
     */
    public final BleOperation.BleListener bleListener = new BleOperation.BleListener() {
        @Override
        public void onBtStatus(BluetoothStatus btStatus) {
            switch (btStatus) {
                // A link-level CONNECTED is not forwarded here. It only starts notification setup,
                // and the listener receives CONNECTED later from syncTime.
                case CONNECTED:
                    setupBatteryService();
                    return;
                case TURNING_OFF:
                case OFF:
                case DISCONNECTED:
                    // Any disconnection cancels the pending timeout and aborts a running OTA push.
                    handler.removeMessages(1);
                    if (isOtaActive()) stopOta();
                    // Before the protocol is ready and without a user close, a drop counts as a
                    // failed connection: the state is reset and onBleConnectFail is reported
                    // instead of the status. If no device was ever set, nothing is reset or
                    // reported.
                    if (!protocolReady && !stopped) {
                        if (device == null) {
                            break;
                        }
                        resetState();
                        if (callback != null)
                            ThreadUtils.runOnMainThread(() -> notifyBleConnectFail());
                        return;
                    }
                    // A ready session or a user close reports the actual status, then clears the
                    // session.
                    notifyBtStatus(btStatus);
                    resetState();
                    break;
                default:
                    notifyBtStatus(btStatus);
                    break;
            }
        }

        // Posts to the main thread, unlike most other events, which use new threads.
        public final void notifyBtStatus(BluetoothStatus btStatus) {
            if (callback == null) {
                return;
            }
            ThreadUtils.runOnMainThread(() -> btStatusChange(btStatus));
        }

        // RSSI, scan failures and MTU changes each go to the listener on their own new thread.
        @Override
        public void onRssi(int rssi, int status) {
            if (callback == null) {
                return;
            }
            ThreadUtils.executeOnNewThread(() -> rssiChange(rssi), "rssiChange");
        }

        @Override
        public void onBatteryLevel(int level) {
            // Only changes are stored and forwarded; a repeat of the cached level is dropped.
            if (BleAgentImpl.this.batteryLevel == level) {
                return;
            }
            batteryLevel = level;
            if (callback == null) {
                return;
            }
            ThreadUtils.executeOnNewThread(() -> batteryLevelUpdate(level), "batteryLevelUpdate");
        }

        @Override
        public void onScanResult(ScanResult scanResult) {
            // Advertisements missing either a name or an address are discarded before the listener
            // sees them.
            BleDevice device = PacketParser.parseScanResult(scanResult);
            if (TextUtils.isEmpty(device.getName()) || TextUtils.isEmpty(device.getAddress())) {
                return;
            }
            if (callback == null) {
                return;
            }
            ThreadUtils.executeOnNewThread(() -> scanBtDevice(device), "scanBaleDeviceReceiver");
        }

        @Override
        public void onScanFail(int errorCode) {
            if (callback == null) {
                return;
            }
            ThreadUtils.executeOnNewThread(() -> scanFailed(errorCode), "scanFail");
        }

        @Override
        public void onMtuChanged(int mtu, int status) {
            if (callback == null) {
                return;
            }
            ThreadUtils.executeOnNewThread(() -> mtuChange(mtu, status), "mtuChange");
        }

        @Override
        public void onPacketReceived(byte[] values) {
            // Unsolicited packets share the layout of command replies: a first byte of 1, then a
            // 16-bit command id read from offset 1 that selects the parser. Other first bytes and
            // unlisted ids are ignored.
            if (TntBleCommUtils.getInstance().readUInt8(values, 0) == 1) {
                int cmd = TntBleCommUtils.getInstance().readUInt16(values, 1);
                switch (cmd) {
                    // bindState is updated only when a listener is set, because the callback null
                    // check covers both steps.
                    case 3:
                        //noinspection ReassignedVariable
                        DeviceStatusRsp deviceStatusRsp = null;
                        try {
                            deviceStatusRsp = new DeviceStatusRsp(values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null && deviceStatusRsp != null) {
                            bindState = deviceStatusRsp.getStatus();
                            DeviceStatusRsp statusRsp = deviceStatusRsp;
                            ThreadUtils.executeOnNewThread(() -> {
                                deviceStatus(statusRsp);
                            }, "deviceStatusRsp");
                        }
                        break;
                    // Parse errors are swallowed here and the packet is dropped without any trace.
                    case 6:
                        //noinspection ReassignedVariable
                        StorageInfo measureStorageRsp = null;
                        try {
                            measureStorageRsp = new StorageInfo(values);
                        } catch (Exception e) {
                        }

                        if (callback != null && measureStorageRsp != null) {
                            StorageInfo storageRsp = measureStorageRsp;
                            ThreadUtils.executeOnNewThread(() -> deviceMeasureStorage(storageRsp),
                                    "deviceOpStorageRsp");
                        }
                        break;
                    case 20:
                        // recording is set before parsing, so it changes even when the packet
                        // fails to parse; command 23 below clears it the same way.
                        recording = true;
                        RecordStartRsp recordStartRsp = null;
                        try {
                            recordStartRsp = new RecordStartRsp(values);
                        } catch (Exception e) {
                        }
                        if (callback != null && recordStartRsp != null) {
                            RecordStartRsp startRsp = recordStartRsp;
                            ThreadUtils.executeOnNewThread(() -> deviceRecordStart(startRsp), "deviceOpRecordStart");
                        }
                        break;
                    case 23:
                        recording = false;
                        RecordStopRsp recordStopRsp = null;
                        try {
                            recordStopRsp = new RecordStopRsp(values);
                        } catch (Exception e) {
                        }
                        if (callback != null && recordStopRsp != null) {
                            RecordStopRsp stopRsp = recordStopRsp;
                            ThreadUtils.executeOnNewThread(() -> deviceRecordStop(stopRsp), "deviceOpRecordStop");
                        }
                        break;
                    case 50:
                        //noinspection ReassignedVariable
                        FotaResult fotaResult = null;
                        try {
                            fotaResult = new FotaResult(values);
                        } catch (Exception e) {
                        }
                        if (callback != null && fotaResult != null) {
                            FotaResult result = fotaResult;
                            ThreadUtils.executeOnNewThread(() -> deviceFotaResult(result), "deviceFotaResult");
                        }
                        break;
                    // Level and charging are compared with the cached values, and each change is
                    // stored and announced separately, so a packet that changes both produces two
                    // callbacks. The cache is updated even when no listener is set.
                    case 9:
                        //noinspection ReassignedVariable
                        BatteryInfo batteryInfo = null;
                        try {
                            batteryInfo = new BatteryInfo(values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (batteryInfo != null) {
                            int level = batteryInfo.getBatteryLevel();
                            if (batteryLevel != level) {
                                batteryLevel = level;
                                if (callback != null) {
                                    ThreadUtils.executeOnNewThread(() -> batteryLevelUpdate(), "batteryLevelUpdate");
                                }
                            }
                            boolean charging = batteryInfo.isCharging();
                            if (BleAgentImpl.this.charging != charging) {
                                BleAgentImpl.this.charging = charging;
                                if (callback != null) {
                                    ThreadUtils.executeOnNewThread(() -> chargingStatusChange(), "chargingStatusChange");
                                }
                            }
                        }
                        break;
                    case 10:
                        //noinspection ReassignedVariable
                        WifiModeRsp wifiModeRsp = null;
                        try {
                            wifiModeRsp = new WifiModeRsp(values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null && wifiModeRsp != null) {
                            WifiModeRsp modeRsp = wifiModeRsp;
                            ThreadUtils.executeOnNewThread(() -> deviceSwitchWifiMode(modeRsp), "deviceSwitchWifiMode");
                        }
                        break;
                }
            }
        }

        // Logged on every occurrence; the listener is told on a new thread.
        @Override
        public void onSendMoreFail() {
            logError("--- sendMoreFailDisconnect ---");
            if (callback == null) {
                return;
            }
            ThreadUtils.executeOnNewThread(() -> sendMoreFailDisconnect(), "sendMoreFailDisconnect");
        }
    };

    /**
     * Builds the timeout handler on the calling thread and installs bleListener. setDeviceListener
     * can be called later; events that arrive before then are dropped by the null checks.
     */
    public BleAgentImpl(Context context, String customerId) {
        logInfo("--- create ---");
        this.context = context;
        this.customerId = customerId;
        handler = new TimeoutHandler();
        bleClient = new BleOperation(context.getApplicationContext());
        bleClient.setListener(bleListener);
    }

    /**
     * Reports the cached battery level, -1 when unknown.
     */
    @Override
    public int getState() {
        return batteryLevel;
    }

    /**
     * Requires both the link layer's readiness and a completed handshake.
     */
    @Override
    public boolean isReady() {
        return bleClient.isReady() && protocolReady;
    }

    @Override
    public boolean isOpen() {
        return bleClient.hasBleFeature();
    }

    @Override
    public boolean isScanning() {
        return bleClient.isScannerReady();
    }

    /**
     * Starts scanning for true and stops it for false, returning the scan call's own result.
     */
    @Override
    public boolean setEnabled(boolean enabled) {
        return enabled ? bleClient.startScan() : bleClient.stopScan();
    }

    /**
     * Returns an empty string before any device has been given to connect.
     */
    @Override
    public String getId() {
        return device != null ? device.getDeviceId() : "";
    }

    @Override
    public BleDevice getDevice() {
        return device;
    }

    /**
     * Reports the noNsAgc flag taken from the last handshake packet.
     */
    @Override
    public boolean isBusy() {
        return noNsAgc;
    }

    @Override
    public boolean isOggAudio() {
        return oggAudio;
    }

    @Override
    public BleOperation getSession() {
        return bleClient;
    }

    @Override
    public void setDeviceListener(DeviceListener callback) {
        this.callback = callback;
    }

    /**
     * Only one connect may run at a time: a call made while connecting is logged and ignored.
     * Negative timeouts fall back to 10000 ms for the connection and 30000 ms for the handshake.
     * For example, connect(d, u, k, s, -1, 0) arms 10000 ms and keeps handshakeTimeout at 0, which
     * startHandshakeTimeout ignores because it needs a value above 0.
     */
    @Override
    public void connect(BleDevice bleDevice, String uuid, String productKey, String deviceSecret,
                        long connectionTimeout, long handshakeTimeout) {
        if (connecting) {
            Logger2.error(TAG, "frequently connectionBLE ignore!!!");
            return;
        }
        connecting = true;
        stopped = false;
        this.uuid = uuid;
        this.productKey = productKey;
        this.deviceSecret = deviceSecret;
        this.device = bleDevice;
        // Removes a timeout left over from an earlier attempt before a new one is armed.
        handler.removeMessages(1);
        if (connectionTimeout < 0)
            connectionTimeout = 10000;
        this.handshakeTimeout = -1;
        if (handshakeTimeout < 0)
            handshakeTimeout = 30000;
        this.handshakeTimeout = handshakeTimeout;

        final long timeout = connectionTimeout;
        // A one-thread pool with a one-slot queue runs validation and the connect off the caller's
        // thread. Calling shutdown right after execute lets that thread end once the task
        // finishes.
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("tnt-connectionBLE-pool-%d").build();
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        poolExecutor.execute(() -> {
            Logger2.info(TAG, "start validCustomer");
            // The app key is checked first and a mismatch is reported through failConnection;
            // whether the link is then attempted depends only on isAvailable.
            if (AppKeyValidator.getInstance().validate(context, customerId)) {
                Logger2.info(TAG, "validCustomer result: Pass");
            } else {
                Logger2.error(TAG, "validCustomer result: Fail");
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH);
            }
            if (AppKeyValidator.getInstance().isAvailable()) {
                // Armed just before the connect call. It stays armed through the handshake until a
                // later step cancels or re-arms it, so a stalled link ends in
                // CONNECT_BLE_FAILED_TIMEOUT. Exceptions from connect are only logged.
                handler.sendEmptyMessageDelayed(1, timeout);
                try {
                    Logger2.info(TAG, "bleOperation.connection:" + device.getAddress());
                    bleClient.connect(device.getAddress());
                } catch (Exception e) {
                    Logger2.exception(TAG, e);
                }
            }
            // Cleared on every path, including a failed validation, so a later connect is
            // accepted.
            connecting = false;
        });
        poolExecutor.shutdown();
    }

    /**
     * Setting stopped before the disconnect makes the resulting drop be reported as a status
     * change rather than a connect failure.
     */
    @Override
    public void close() {
        stopped = true;
        bleClient.disconnect();
    }

    public final void logInfo(String message) {
        Logger2.info(TAG, message);
    }

    public final void logError(String message) {
        Logger2.error(TAG, message);
    }

    /**
     * Returns the session to its pre-handshake state and releases the link. The device, recording
     * and version fields are kept, so getId still works afterwards.
     */
    public final void resetState() {
        batteryLevel = -1;
        charging = false;
        protocolReady = false;
        firstHandshakeDone = false;
        uuid = null;
        productKey = null;
        deviceSecret = null;
        bindState = false;
        bleClient.release();
    }

    /**
     * Sends command 5 with a toggle packet. The status callback gets the write result, or false at
     * once when sendData refuses the packet. requestStatus calls this with false.
     */
    public void sendDepair(boolean isPairing, StatusCallback callback, DataCallback<DepairResponse> responseCallback) {
        if (!bleClient.sendData(new int[]{5},
                new BleToggleCommand(isPairing).pack(),
                (values, code) -> notifyDepairResult(callback, values, code),
                values -> deliverDepairResult(responseCallback, values))) {
            if (callback != null)
                callback.onResult(false);
        }
    }

    /**
     * The write result counts as success only for code 0; the other notify helpers below follow
     * the same rule.
     */
    public static void notifyDepairResult(StatusCallback callback, byte[] values, int code) {
        if (callback != null) {
            callback.onResult(code == 0);
        }
    }

    /**
     * The reply is logged as hex, and a parse failure is delivered as null rather than skipped.
     */
    private void deliverDepairResult(DataCallback<DepairResponse> callback, byte[] values) {
        Logger2.info(TAG, "depair.data:" + HexUtils.toHex(values));
        DepairResponse data = null;
        try {
            data = new DepairResponse(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onData(data);
        }
    }

    /**
     * Runs when the link reports CONNECTED. Devices of version 5 or higher only enable data
     * notifications before startHandshake. Older devices chain four steps, each started from the
     * previous step's callback: battery notifications, a battery read, data notifications, then
     * startHandshake. Any refused enqueue or nonzero code fails the connection with
     * HANDSHAKE_CMD_SEND_FAIL.
     */
    public final void setupBatteryService() {
        if (isNewBatteryService()) {
            logInfo("New Battery Service");
            if (!bleClient.enqueueEnableNotify((values, code) -> onSetDataNotifyResult(values, code))) {
                logError("setDataNotify:fail");
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            }
        } else {
            if (!bleClient.enqueueNotify(true, new BytesListener() {
                @Override
                public void onBytes(byte[] values, int code) {
                    if (code != 0) {
                        logError("setBatteryLevelNotify:error-" + code);
                        failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    } else {
                        if (!bleClient.enqueueStatusRead((data, readCode) -> onReadBatteryLevel(data, readCode))) {
                            logError("readBatteryLevel:fail");
                            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                        }
                    }
                }

                private void onReadBatteryLevel(byte[] values, int code) {
                    if (code != 0) {
                        logError("readBatteryLevel:error-" + code);
                        failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    } else {
                        if (values != null && values.length > 0) {
                            // The first byte becomes the level; an empty read leaves the cached
                            // value unchanged.
                            batteryLevel = values[0];
                        }

                        if (!bleClient.enqueueEnableNotify((values1, code1) -> onDataNotifyResult(values1, code1))) {
                            logError("setDataNotify:fail");
                            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                        }
                    }
                }

                private void onDataNotifyResult(byte[] values, int code) {
                    if (code != 0) {
                        logError("setDataNotify:error-" + code);
                        failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    } else {
                        startHandshake();
                    }
                }
            })) {
                logError("setBatteryLevelNotify:fail");
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            }
        }
    }

    /**
     * This forwarder and the ones below each call one listener method and log any Exception it
     * throws, so the failure does not propagate into the BLE callback chain.
     */
    private void btStatusChange(BluetoothStatus btStatus) {
        try {
            callback.onBtStatusChange(getId(), btStatus);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "btStatusChange-" + btStatus);
        }
    }

    private void notifyBleConnectFail() {
        try {
            callback.onBleConnectFail(getId(), Constants.ConnectBleFailed.CONNECT_BLE_FAILED_BLE_CONNECT_FAIL);
        } catch (Exception e) {
            Logger2.errorWithCause(TAG,
                    "bleConnectFail-" + Constants.ConnectBleFailed.CONNECT_BLE_FAILED_BLE_CONNECT_FAIL, e);
        }
    }

    private void bleConnectFail(Constants.ConnectBleFailed error) {
        try {
            callback.onBleConnectFail(getId(), error);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "bleConnectFail-" + error);
        }
    }

    private void deviceStatus(DeviceStatusRsp devStatusRsp) {
        try {
            callback.onDeviceStatusRsp(getId(), devStatusRsp);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "deviceStatusRsp-" + devStatusRsp);
        }
    }

    /**
     * Reports CONNECTED, reached from onSyncTimeRsp once the handshake's statistics reply arrives.
     * onBtStatus does not forward the link's own CONNECTED.
     */
    private void syncTime() {
        try {
            callback.onBtStatusChange(getId(), BluetoothStatus.CONNECTED);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "syncTime-" + syncTimeCount);
        }
    }

    /**
     * Reads getState when the thread runs, so it reports the latest cached level.
     */
    private void batteryLevelUpdate() {
        try {
            callback.onBatteryLevelUpdate(getId(), getState());
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "batteryLevelUpdate");
        }
    }

    /**
     * The listener gets the batteryLevel field as it is when the thread runs; level only labels
     * the log entry.
     */
    private void batteryLevelUpdate(int level) {
        try {
            callback.onBatteryLevelUpdate(getId(), batteryLevel);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "batteryLevelUpdate-" + level);
        }
    }

    /**
     * A status of 0 is passed to the listener as success.
     */
    private void mtuChange(int mtu, int status) {
        try {
            callback.onMtuChange(getId(), mtu, status == 0);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "mtuChange-" + mtu);
        }
    }

    private void chargingStatusChange() {
        try {
            callback.onChargingStatusChange(getId(), charging);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "chargingStatusChange");
        }
    }

    private void rssiChange(int rssi) {
        try {
            callback.onRssiChange(getId(), rssi);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "rssiChange-" + rssi);
        }
    }

    private void sendMoreFailDisconnect() {
        try {
            callback.onSendMoreFailDisconnect(getId());
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "sendMoreFailDisconnect-");
        }
    }

    /**
     * The raw error code is mapped through Constants.ScanFailed.find before delivery.
     */
    private void scanFailed(int errorCode) {
        try {
            callback.onScanFail(Constants.ScanFailed.find(errorCode));
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "scanFailed-" + errorCode);
        }
    }

    private void scanBtDevice(BleDevice device) {
        try {
            callback.onScanBleDevice(device);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "scanBtDevice-" + device);
        }
    }

    private void deviceFotaResult(FotaResult fotaResult) {
        try {
            callback.onDeviceFotaResult(getId(), fotaResult);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "deviceFotaResult-" + fotaResult);
        }
    }

    private void deviceSwitchWifiMode(WifiModeRsp wifiModeRsp) {
        try {
            callback.onDeviceSwitchWifiMode(getId(), wifiModeRsp);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "deviceSwitchWifiMode-" + wifiModeRsp);
        }
    }

    private void deviceMeasureStorage(StorageInfo measureStorageRsp) {
        try {
            callback.onDeviceOpStorageRsp(getId(), measureStorageRsp);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "deviceOpStorageRsp-" + measureStorageRsp);
        }
    }

    private void deviceRecordStart(RecordStartRsp recordStartRsp) {
        try {
            callback.onDeviceOpRecordStart(getId(), recordStartRsp);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "deviceOpRecordStart-" + recordStartRsp);
        }
    }

    private void deviceRecordStop(RecordStopRsp recordStopRsp) {
        try {
            callback.onDeviceOpRecordStop(getId(), recordStopRsp);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "deviceOpRecordStop-" + recordStopRsp);
        }
    }

    /**
     * Handles replies to the first handshake, which arrive for ids 1 and 2. Type 1 is a full
     * status packet: it fills the version and audio fields and, on status 0, requests the serial
     * number with command 2. Type 2 carries the serial number directly: the timeout is cancelled,
     * the serial is checked and the second handshake starts. Any other type fails the connection,
     * and a first byte other than 1 is ignored.
     */
    private void onHandshakeResponse(final byte[] values) {
        if (TntBleCommUtils.getInstance().readUInt8(values, 0) == 1) {
            int callbackType = TntBleCommUtils.getInstance().readUInt16(values, 1);
            if (callbackType == 1) {
                //老版完整组合包
                TntStatusPacket statusPacket;
                try {
                    statusPacket = new TntStatusPacket(values);
                } catch (Exception e) {
                    Logger2.exception(TAG, e);
                    failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                    return;
                }
                protocolVersion = statusPacket.getPortVersion();
                hardwareVersion = statusPacket.getTimezone();
                firmwareVersion = statusPacket.getTimezoneMinutes();
                audioChannel = statusPacket.getAudioChannel();
                supportWifi = statusPacket.isSupportWifi();
                noNsAgc = statusPacket.isNoNsAgc();
                oggAudio = statusPacket.isOggAudio();
                logInfo("audioChannel:" + audioChannel);
                logInfo("supportWifi:" + supportWifi);
                logInfo("noNsAgc:" + noNsAgc);
                logInfo("isOggAudio:" + oggAudio);
                // The audio flags are copied into the BleDevice and into DeviceAgent's static
                // fields, which all instances share. maxBytes is 80 per mode value; for example,
                // audioChannel 2 gives 160.
                device.setAudioChannel(audioChannel);
                device.setNoNsAgc(noNsAgc);
                device.setOggAudio(oggAudio);
                DeviceAgent.modeValue = audioChannel;
                DeviceAgent.maxBytes = DeviceAgent.modeValue * 80;
                DeviceAgent.autoReconnect = noNsAgc;
                DeviceAgent.keepAlive = oggAudio;
                // Both flags are set before the status switch, so the failure branches below call
                // failConnection with protocolReady already true.
                firstHandshakeDone = true;
                protocolReady = true;
                logInfo("old HandShakeRsp: " + statusPacket.toString());
                switch (statusPacket.getStatus()) {
                    case 0:   //成功
                        // Status 0 continues with the serial-number request. A failed write fails
                        // the connection, and the reply goes to onGetSsnRsp.
                        requestHandshake((status) -> onHandshakeSendResult(status),
                                (dv) -> onGetSsnRsp(dv));
                        break;
                    case 3: //用户拒绝
                        failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE);
                        break;
                    case 2: //录音中
                        failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING);
                        break;
                    default:
                        failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                        break;
                }
            } else if (callbackType == 2) {
                // The serial-number reply cancels the pending timeout before parsing; a parse
                // failure fails the handshake.
                handler.removeMessages(1);
                SsnRsp ssnRsp;
                try {
                    ssnRsp = new SsnRsp(values);
                } catch (Exception e) {
                    Logger2.exceptionWithMessage(TAG, e, "GetSsnRsp:fail");
                    failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                    return;
                }
                Logger2.info(TAG, "getSsnRsp:" + ssnRsp);
                checkSn(ssnRsp.getSn());
                //握手二开启
                startTwoHandshake();
            } else {
                Logger2.error(TAG, "HandShakeReq:fail-callbackType:" + callbackType);
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
            }
        }
    }

    /**
     * Last step of the version-5 setup: a zero code moves on to startHandshake.
     */
    private void onSetDataNotifyResult(byte[] values, int code) {
        if (code != 0) {
            logError("setDataNotify:error-" + code);
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        } else {
            startHandshake();
        }
    }

    /**
     * Only a failed write matters here; the reply itself is handled by onGetSsnRsp.
     */
    private void onHandshakeSendResult(boolean status) {
        if (!status) {
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        }
    }

    /**
     * Updates bindState and sets recording when the reported device state equals 4099. A parse
     * failure leaves both untouched and passes null on. The handshake calls this with a null
     * callback, which only logs.
     */
    private void onGetStateRsp(DataCallback<DeviceStatusRsp> stateCallback, byte[] values) {
        DeviceStatusRsp deviceStatusRsp;
        try {
            deviceStatusRsp = new DeviceStatusRsp(values);
        } catch (Exception e) {
            e.printStackTrace();
            deviceStatusRsp = null;
        }
        if (deviceStatusRsp != null) {
            bindState = deviceStatusRsp.getStatus();
            recording = (deviceStatusRsp.getDeviceState() == 4099L);
        }
        if (stateCallback != null) {
            stateCallback.onData(deviceStatusRsp);
        } else {
            Logger2.info(TAG, "getState after bind");
        }
    }

    /**
     * Sends the statistics request that serves as the handshake's time-sync step. Its write result
     * goes to onSyncTimeResult and its parsed reply to onSyncTimeRsp.
     */
    public final void retrySyncTime() {
        logInfo("syncTimeCount:" + syncTimeCount);
        requestStatistics((s) -> onSyncTimeResult(s), (dv) -> onSyncTimeRsp(dv));
    }

    /**
     * A failed write retries at once. Starting from syncTimeCount 0, failures 1 to 3 each retry
     * and the fourth fails the connection, so at most four requests go out in a round.
     */
    private void onSyncTimeResult(boolean status) {
        if (!status) {
            syncTimeCount++;
            if (syncTimeCount > 3) {
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_SYNC_TIME_FAIL);
                return;
            }
            retrySyncTime();
        }
    }

    /**
     * A parsed reply ends the handshake: the timeout is cancelled and CONNECTED is posted to the
     * main thread. A null reply uses the same counter and limit as failed writes.
     */
    private void onSyncTimeRsp(StatisticsRsp dv) {
        if (dv != null) {
            handler.removeMessages(1);
            if (callback != null) {
                ThreadUtils.runOnMainThread(() -> syncTime());
            }
        } else {
            syncTimeCount++;
            if (syncTimeCount > 3) {
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_SYNC_TIME_FAIL);
                return;
            }
            retrySyncTime();
        }
    }

    /**
     * Command 3. The handshake passes null callbacks, relying only on the bindState and recording
     * updates in onGetStateRsp.
     */
    public void requestDeviceState(StatusCallback statusCallback, DataCallback<DeviceStatusRsp> deviceStatusRspDataCallback) {
        if (!bleClient.sendData(new int[]{3},
                new DeviceStateRequest().pack(),
                (values, code) -> notifyStateResult(statusCallback, values, code),
                values -> onGetStateRsp(deviceStatusRspDataCallback, values))) {
            if (statusCallback != null)
                statusCallback.onResult(false);
        }
    }

    public static void notifyStateResult(StatusCallback statusCallback, byte[] values, int code) {
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    /**
     * Command 31 carrying the verify code; the reply is parsed according to protocolVersion as set
     * by the last handshake.
     */
    @Override
    public void requestInfo(long encryptVerifyCode, StatusCallback statusCallback, DataCallback<SyncRecFileDeleteResponse> infoRspCallback) {
        if (!bleClient.sendData(new int[]{31},
                new InfoRequest(encryptVerifyCode).pack(),
                (values, code) -> notifyInfoResult(statusCallback, values, code),
                values -> deliverInfoResult(infoRspCallback, values))) {
            if (statusCallback != null)
                statusCallback.onResult(false);
        }
    }

    public static void notifyInfoResult(StatusCallback statusCallback, byte[] values, int code) {
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    private void deliverInfoResult(DataCallback<SyncRecFileDeleteResponse> callback, byte[] values) {
        SyncRecFileDeleteResponse response;
        try {
            response = new SyncRecFileDeleteResponse(values, protocolVersion);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        if (callback != null) {
            callback.onData(response);
        }
    }

    public Boolean isOtaActive() {
        return OtaPushHelper.getInstance().isRunning();
    }

    public void stopOta() {
        OtaPushHelper.getInstance().cancel();
    }

    /**
     * Starts an OTA push through the shared OtaPushHelper. A device whose product type is 501
     * turns the helper's send delay on, any other device turns it off, and with no device the
     * previous setting stays.
     */
    @Override
    public void sendCommand(String filePath, String status2Filter, String command, OtaPushListener listener) {
        OtaPushHelper helper = OtaPushHelper.getInstance();
        if (device != null) {
            boolean delay = device.getProductType() == 501L;
            helper.setSendDelay(delay);
        }
        helper.startUpgrade(filePath, status2Filter, command, listener);
    }

    /**
     * Replaces any pending timeout with timeoutOnce ms and tells the listener how long it will
     * wait. When timeoutOnce is 0 or less, or the device's connect mode is not 0, nothing changes
     * and the earlier timeout stays in force. device must be set.
     */
    public final void startHandshakeTimeout(long timeoutOnce) {
        if (timeoutOnce > 0 && device.getConnectMode() == 0) {
            logError("HandShakeReq:handshakeTimeout-changeTo " + timeoutOnce);
            handler.removeMessages(1);
            if (callback != null) {
                ThreadUtils.executeOnNewThread(() -> changeHandshakeTimeout(timeoutOnce), "handshakeWaitSure");
            }
            handler.sendEmptyMessageDelayed(1, timeoutOnce);
        }
    }

    private void changeHandshakeTimeout(long timeoutOnce) {
        try {
            callback.onHandshakeWaitSure(getId(), timeoutOnce);
        } catch (Exception e) {
            Logger2.exceptionWithMessage(TAG, e, "handshakeTimeoutChangeTo-" + timeoutOnce);
        }
    }

    /**
     * Validates the reported serial against the device id and check code, and a null device counts
     * as a mismatch. It only reports through failConnection and does not stop the calling method.
     */
    public final void checkSn(String sn) {
        Logger2.info(TAG, "start checkSn");
        if (device != null && AppKeyValidator.getInstance().validateSn(context, device.getDeviceId(), sn, device.getCheckCode())) {
            Logger2.info(TAG, "checkSn result: Pass");
        } else {
            Logger2.error(TAG, "checkSn result: Fail");
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_SN_NOT_MATCH);
        }
    }

    /**
     * Cancels the timeout first. If the link is ready and the protocol is ready under an enabled
     * validator, it returns without telling the listener. If the link is ready otherwise, it marks
     * depairPending and sends a depair-status request (after a combined-packet handshake with the
     * validator disabled) or disconnects. Without a link it resets state. The listener then gets
     * onBleConnectFail on the main thread.
     */
    public final void failConnection(Constants.ConnectBleFailed error) {
        handler.removeMessages(1);
        logError("bleConnectFail-" + error);
        if (bleClient.isReady()) {
            if (protocolReady && AppKeyValidator.getInstance().isEnabled()) return;
            bleClient.depairPending = true;
            if (firstHandshakeDone && !AppKeyValidator.getInstance().isEnabled()) {
                requestStatus(null, null);
            } else {
                bleClient.disconnect();
            }
        } else {
            resetState();
        }
        if (callback != null) {
            ThreadUtils.runOnMainThread(() -> bleConnectFail(error));
        }
    }

    /**
     * Reports the audio channel value from the last handshake.
     */
    @Override
    public int getRetryCount() {
        return audioChannel;
    }

    /**
     * Sends nothing unless the validator is enabled. The packet carries the reserved value, a 1
     * where the first handshake passes 0, the uuid, device version and product credentials. The
     * write result goes to onTwoHandshakeSent and the reply to onTwoHandshakeResponse.
     */
    @SuppressLint("WrongConstant")
    public final void startTwoHandshake() {
        logInfo("twoHandshake");
        if (AppKeyValidator.getInstance().isEnabled()) {
            if (!bleClient.sendData(new int[]{1},
                    new TwoHandshakeRequest(bleClient.getReservedValue(), 1, uuid,
                            device.getVersion(), productKey, deviceSecret).pack(),
                    (values, code) -> onTwoHandshakeSent(values, code),
                    values -> onTwoHandshakeResponse(values))) {
                logError("HandShakeReq:two--sendFail");
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            }
        }
    }

    /**
     * A successful write arms the handshake timeout with the configured value.
     */
    private void onTwoHandshakeSent(byte[] values, int code) {
        if (code != 0) {
            logError("HandShakeReq:error-" + code);
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
            return;
        }
        startHandshakeTimeout(handshakeTimeout);
    }

    /**
     * Status 0 fills the same fields as the combined packet, marks the protocol ready, resets the
     * battery counter and starts the battery and device-state requests. Unlike that path, it
     * updates neither the BleDevice nor firstHandshakeDone.
     */
    private void onTwoHandshakeResponse(byte[] values) {
        TntStatusPacket statusPacket;
        try {
            statusPacket = new TntStatusPacket(values);
        } catch (Exception e) {
            Logger2.exception(TAG, e);
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
            return;
        }
        logInfo("twoHandshakeRsp: " + statusPacket.toString());
        switch (statusPacket.getStatus()) {
            case 0:   //成功
                protocolVersion = statusPacket.getPortVersion();
                hardwareVersion = statusPacket.getTimezone();
                firmwareVersion = statusPacket.getTimezoneMinutes();
                audioChannel = statusPacket.getAudioChannel();
                supportWifi = statusPacket.isSupportWifi();
                noNsAgc = statusPacket.isNoNsAgc();
                oggAudio = statusPacket.isOggAudio();
                logInfo("audioChannel:" + audioChannel);
                logInfo("supportWifi:" + supportWifi);
                logInfo("noNsAgc:" + noNsAgc);
                logInfo("isOggAudio:" + oggAudio);
                DeviceAgent.modeValue = audioChannel;
                DeviceAgent.maxBytes = DeviceAgent.modeValue * 80;
                DeviceAgent.autoReconnect = noNsAgc;
                DeviceAgent.keepAlive = oggAudio;
                protocolReady = true;
                batteryLevelFailCount = 0;
                startBatteryLevel();
                requestDeviceState(null, null);
                break;
            case 3: //用户拒绝
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE);
                break;
            case 2: //录音中
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING);
                break;
            default:
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                break;
        }
    }

    /**
     * A null reply, which comes from a parse failure, fails the handshake. Battery and state
     * requests follow only when the validator is enabled.
     */
    private void onGetSsnRsp(SsnRsp ssnRsp) {
        if (ssnRsp == null) {
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
            return;
        }
        checkSn(ssnRsp.getSn());
        if (AppKeyValidator.getInstance().isEnabled()) {
            batteryLevelFailCount = 0;
            startBatteryLevel();
            requestDeviceState(null, null);
        }
    }

    /**
     * Devices of version 5 or above use the command-9 battery path rather than the notify-and-read
     * path; a missing device counts as older.
     */
    public boolean isNewBatteryService() {
        BleDevice device = this.device;
        return device != null && device.getVersion() >= 5;
    }

    /**
     * Newer devices request battery info and reach the statistics step from onBatteryLevelNotify.
     * Older devices already read the level during setup and go straight to retrySyncTime with a
     * fresh counter.
     */
    public final void startBatteryLevel() {
        logInfo("getBatLevelCount:" + batteryLevelFailCount);
        if (isNewBatteryService()) {
            requestBatteryInfo((status) -> onBatteryNotifyResult(status), (values) -> onBatteryLevelNotify(values));
        } else {
            logInfo("old battery service");
            syncTimeCount = 0;
            retrySyncTime();
        }
    }

    /**
     * A send failure and a missing reply both add to batteryLevelFailCount. The count 4 ends the
     * connection, so at most four requests are made.
     */
    private void onBatteryNotifyResult(boolean status) {
        if (!status) {
            batteryLevelFailCount++;
            if (batteryLevelFailCount > 3) {
                logError("setBatteryLevelNotify:fail");
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                return;
            }
            startBatteryLevel();
        }
    }

    /**
     * A parsed reply stores level and charging without notifying the listener, then starts the
     * sync round. null counts against the same limit as failed writes.
     */
    private void onBatteryLevelNotify(BatteryInfo batteryInfo) {
        if (batteryInfo != null) {
            batteryLevel = batteryInfo.getBatteryLevel();
            charging = batteryInfo.isCharging();
            syncTimeCount = 0;
            retrySyncTime();
        } else {
            batteryLevelFailCount++;
            if (batteryLevelFailCount > 3) {
                logError("setBatteryLevelNotify:fail");
                failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                return;
            }
            startBatteryLevel();
        }
    }

    /**
     * Sends command 61 with the given id, and both callbacks carry the id. The return value is
     * only logged.
     */
    public final void syncStatistics(int statisticsId) {
        boolean status = bleClient.sendData(new int[]{61},
                new StatisticsSyncRequest(statisticsId).pack(),
                (values, code) -> onSyncStatisticsSent(statisticsId, values, code),
                values -> onSyncStatisticsResult(statisticsId, values)
        );
        logInfo(statisticsId + " sendMsg syncStatistics:" + status);
    }

    /**
     * Command 4. Besides its callbacks, the reply drives the statistics upload through
     * deliverStatisticsResult.
     */
    public void requestStatistics(StatusCallback statusCallback,
                                  DataCallback<StatisticsRsp> statisticsRspCallback) {
        if (!bleClient.sendData(new int[]{4},
                new StatisticsRequest().pack(),
                (values, code) -> notifySyncResult(statusCallback, values, code),
                values -> deliverStatisticsResult(statisticsRspCallback, values))) {
            if (statusCallback != null)
                statusCallback.onResult(false);
        }
    }

    public static void notifySyncResult(StatusCallback statusCallback, byte[] values, int code) {
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    private void deliverStatisticsResult(DataCallback<StatisticsRsp> callback, byte[] values) {
        StatisticsRsp statisticsRsp;
        try {
            statisticsRsp = new StatisticsRsp(values);
        } catch (Exception e) {
            e.printStackTrace();
            statisticsRsp = null;
        }
        if (callback != null) {
            callback.onData(statisticsRsp);
        }

        // Pending statistics on the device start an upload at id 0, whether or not a callback was
        // given.
        if (statisticsRsp != null) {
            if (statisticsRsp.isStatisticsPending()) {
                Logger2.info(TAG, "start sync Statistics data");
                syncStatistics(0);
            } else {
                Logger2.info(TAG, "not Statistics data");
            }
        }
    }

    /**
     * A successful command-61 write clears the stored statistics for this device id.
     */
    private void onSyncStatisticsSent(int statisticsId, byte[] values, int code) {
        if (code == 0) {
            StatisticsStore.getInstance().clearStatistics(device.getDeviceId());
        } else {
            logError(statisticsId + " syncStatistics: " + Arrays.toString(values) + " errorCode: " + code);
        }
    }

    /**
     * Each reply chunk is parsed and saved. A reason of 0 or more stops the stream by removing the
     * command-61 listener.
     */
    private void onSyncStatisticsResult(int statisticsId, byte[] values) {
        StatisticsResult result;
        try {
            result = new StatisticsResult(values);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        Logger2.debug(TAG, statisticsId + " syncStatistics result: " + result);
        if (result != null) {
            boolean save = StatisticsStore.getInstance().saveStatistics(result);
            if (result.getReason() >= 0) {
                bleClient.removeResponse(61);
                logError(result.getId() + " syncStatistics Reason:" + result.getReason());
                return;
            }
            // Last chunk when total equals index + 1; for example, index 4 of total 5. The
            // listener is removed and, if the save succeeded, command 61 is sent again with the
            // result's id.
            if ((result.getTotal() == result.getIndex() + 1)) {
                bleClient.removeResponse(61);
                if (save) {
                    syncStatistics(result.getId());
                } else {
                    logError(result.getId() + " uploadStatistics Fail");
                }
            }
        }
    }

    /**
     * Sends the depair command with isPairing false.
     */
    @Override
    public void requestStatus(StatusCallback statusCallback,
                              DataCallback<DepairResponse> dataCallback) {
        sendDepair(false, statusCallback, dataCallback);
    }

    /**
     * Command 6 with a protocol-version-range packet; the reply is parsed as StorageInfo, the type
     * that onPacketReceived also uses for command 6.
     */
    @Override
    public void requestConfig(StatusCallback configCallback,
                              DataCallback<StorageInfo> configPcmCallback) {
        if (!bleClient.sendData(new int[]{6},
                new ProtocolVersionRange().pack(),
                (values, code) -> notifyStorageResult(configCallback, values, code),
                values -> deliverStorageInfo(configPcmCallback, values))) {
            if (configCallback != null)
                configCallback.onResult(false);
        }
    }

    public static void notifyStorageResult(StatusCallback configCallback, byte[] values, int code) {
        if (configCallback != null) {
            configCallback.onResult(code == 0);
        }
    }

    public static void deliverStorageInfo(DataCallback<StorageInfo> callback,
                                          byte[] values) {
        StorageInfo data;
        try {
            data = new StorageInfo(values);
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        if (callback != null) {
            callback.onData(data);
        }
    }

    /**
     * Prepares the shared FileListManager for this page and protocol version, then sends command
     * 26 with its file id. Replies accumulate in the manager, and the listener stays registered
     * until a record is complete.
     */
    public void requestFileRecord(long pageIndex, boolean isLastPage, StatusCallback statusCallback, DataCallback<FileRecordInfo> recordCallback) {
        final FileListManager recordManager = FileListManager.getInstance();
        recordManager.setup(pageIndex, protocolVersion);
        boolean success = bleClient.sendData(new int[]{26},
                new FileRecordRequest(recordManager.getFileId(), pageIndex, isLastPage).pack(),
                (values, code) -> notifyRecordResult(statusCallback, values, code),
                values -> onFileRecordRsp(recordManager, recordCallback, values));
        if (!success) {
            if (statusCallback != null)
                statusCallback.onResult(false);
        }
    }

    public static void notifyRecordResult(StatusCallback statusCallback, byte[] values, int code) {
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    /**
     * A parse error removes the command-26 listener and delivers null. Otherwise the record is
     * delivered once hasRecord is true, and only when a callback exists; without a callback the
     * listener stays registered.
     */
    private void onFileRecordRsp(FileListManager man, DataCallback<FileRecordInfo> callback, byte[] values) {
        try {
            man.parseFileList(values);
        } catch (Exception e) {
            e.printStackTrace();
            bleClient.removeResponse(26);
            if (callback != null) {
                callback.onData(null);
            }
            return;
        }
        if (callback != null && man.hasRecord()) {
            bleClient.removeResponse(26);
            callback.onData(man.getRecord());
        }
    }

    /**
     * Clears packetLossStopSync before sending command 30; requestResend sets it again right after
     * this returns.
     */
    public void requestSyncFileStop(StatusCallback statusCallback, DataCallback<SyncFileStopRsp> stopRspCallback) {
        packetLossStopSync = false;
        if (!bleClient.sendData(new int[]{30},
                new SyncFileStopRequest().pack(),
                (values, code) -> notifyCheckResult(statusCallback, values, code),
                values -> deliverSyncFileStop(stopRspCallback, values))) {
            if (statusCallback != null) statusCallback.onResult(false);
        }
    }

    public static void deliverSyncFileStop(DataCallback<SyncFileStopRsp> stopRspCallback, byte[] values) {
        SyncFileStopRsp response;
        try {
            response = new SyncFileStopRsp(values);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        if (stopRspCallback != null) {
            stopRspCallback.onData(response);
        }
    }

    public static void notifyCheckResult(StatusCallback statusCallback, byte[] values, int code) {
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    /**
     * Fails at once with UUID_IS_EMPTY when no uuid was given. The packet carries the reserved
     * value, a 0, the uuid and device version. Replies for ids 1 and 2 both go to
     * onHandshakeResponse.
     */
    @SuppressLint("WrongConstant")
    public final void startHandshake() {
        if (TextUtils.isEmpty(uuid)) {
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_UUID_IS_EMPTY);
            return;
        }

        if (!bleClient.sendData(new int[]{1, 2},
                new PenCommandPacket(bleClient.getReservedValue(), 0, uuid, device.getVersion()).pack(),
                (values, code) -> onHandshakeSent(values, code),
                values -> onHandshakeResponse(values))) {
            logError("HandShakeReq:one--sendFail");
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        }
    }

    /**
     * Devices below version 3 arm the handshake timeout here. Newer ones keep the connection
     * timeout until a later step re-arms or cancels it.
     */
    private void onHandshakeSent(byte[] values, int code) {
        if (code != 0) {
            logError("HandShakeReq:error-" + code);
            failConnection(Constants.ConnectBleFailed.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        }
        if (device.getVersion() < 3) startHandshakeTimeout(handshakeTimeout);
    }

    /**
     * Starts a fresh file sync; with isRetry false the head reply is reported and a failed write
     * is reported once.
     */
    @Override
    public void startTransfer(long sessionId, long startPosition, long total,
                              StatusCallback statusCallback, DataCallback<SyncFileHeadRsp> syncStartCallback,
                              DataCallback<SyncFileTailResponse> syncEndCallback, PcmTransferTask pcmTransferTask) {
        startFileSync(sessionId, startPosition, total, false,
                statusCallback, syncStartCallback, syncEndCallback, pcmTransferTask);
    }

    /**
     * Sends command 28 with the session, start position and file size, and receives replies 28 and
     * 29 plus data packets. Each call builds a new response callback with its own position and
     * stop state. A detected gap stops the transfer and starts a new call from the last good
     * position with isRetry true. Without a transfer task nothing is sent.
     */
    public final void startFileSync(long sessionId, long startPosition, long fileSize, boolean isRetry,
                                    StatusCallback statusCallback, DataCallback<SyncFileHeadRsp> headCallback,
                                    DataCallback<SyncFileTailResponse> tailCallback, PcmTransferTask transferTask) {
        if (transferTask == null) {
            return;
        }
        packetLossStopSync = false;
        if (!bleClient.sendData(new int[]{28, 29},
                new TntBleWriteCommand(sessionId, startPosition, fileSize).pack(),
                (values, code) -> onSyncFileSent(isRetry, sessionId, startPosition, fileSize,
                        statusCallback, headCallback, tailCallback, transferTask, values, code),
                new ResponseCallback() {
                    // Next file offset expected; each accepted data chunk advances it, and it is
                    // the restart point.
                    public long lastPosition = startPosition;
                    // True while a gap resend is pending. It starts as isRetry, so a restarted
                    // sync does not report its head reply again.
                    public boolean missPackResend = isRetry;
                    // Limits each callback instance to one restart, whichever comes first: the
                    // stop reply, the timeout, an empty packet or the tail.
                    public boolean syncStopped = false;
                    // Remaining wait in ms before a stalled loss-stop sync is restarted
                    public long timeoutRemaining = 5000L;
                    // Runs waitTimeout and is null when no wait is active; shutting it down ends
                    // the wait loop at its next tick.
                    public ThreadPoolExecutor timeoutExecutor = null;
                    public final Runnable timeoutTask = () -> waitTimeout();

                    // Reply to the stop request: restarts from lastPosition unless a restart
                    // already happened.
                    private void onSyncFileStopRsp(SyncFileStopRsp response) {
                        if (syncStopped) {
                            return;
                        }
                        stopTimeout();
                        syncStopped = true;
                        ThreadUtils.executeOnNewThread(() -> startFileSync(sessionId, lastPosition, fileSize, true,
                                statusCallback, headCallback, tailCallback, transferTask), "syncFileStart");
                    }

                    // Counts timeoutRemaining down in 10 ms steps; startTimeout can set it back to
                    // 5000, so each new gap extends the wait. From 5000 the loop runs 501 ticks,
                    // about 5 s. If stopTimeout shut the executor down, the loop exits quietly.
                    // Otherwise, while still in the loss stop and not yet restarted, it restarts
                    // the sync.
                    private void waitTimeout() {
                        while (timeoutRemaining >= 0L) {
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                Logger2.exception(TAG, e);
                            }
                            timeoutRemaining -= 10L;
                            ThreadPoolExecutor executor = timeoutExecutor;
                            if (executor == null || executor.isShutdown()) {
                                return;
                            }
                        }
                        if (packetLossStopSync) {
                            ThreadPoolExecutor executor = timeoutExecutor;
                            if (executor != null && !executor.isShutdown()) {
                                if (syncStopped) {
                                    return;
                                }
                                syncStopped = true;
                                logInfo("---handleMessage isPacketLossStopSync---");
                                ThreadUtils.executeOnNewThread(() -> startFileSync(sessionId, lastPosition, fileSize, true,
                                        statusCallback, headCallback, tailCallback, transferTask), "syncFileStart");
                            }
                        }
                        stopTimeout();
                    }

                    // Sends the stop command, then marks the loss state and arms the wait. This
                    // order matters because requestSyncFileStop clears packetLossStopSync.
                    private void requestResend() {
                        requestSyncFileStop(null, response -> onSyncFileStopRsp(response));
                        packetLossStopSync = true;
                        startTimeout();
                    }

                    // Resets the countdown. Only the first call creates the executor; later calls
                    // just extend the running wait.
                    public void startTimeout() {
                        timeoutRemaining = 5000L;
                        if (timeoutExecutor == null) {
                            timeoutExecutor = ThreadUtils.newExecutor("TimeoutSyncFileStop");
                            timeoutExecutor.execute(timeoutTask);
                        }
                    }

                    // Shuts down and forgets the executor, so a later startTimeout creates a new
                    // one.
                    public void stopTimeout() {
                        ThreadPoolExecutor executor = timeoutExecutor;
                        if (executor != null) {
                            executor.shutdown();
                            timeoutExecutor = null;
                        }
                    }

                    // A first byte of 2 marks file data and 1 marks replies for 28 and 29;
                    // anything else is ignored.
                    @Override
                    public void onResponse(byte[] values) {
                        TntBleCommUtils utils = TntBleCommUtils.getInstance();
                        int packetType = utils.readUInt8(values, 0);
                        if (packetType != 1) {
                            if (packetType == 2) {
                                int offset;
                                // From protocol 7 on, a 32-bit session id follows the type byte,
                                // and data for another session is dropped. Protocol 7 layout: type
                                // at 0, session at 1, file offset at 5, amount at 9, data from 10.
                                // Before protocol 7 the offset is at 1, the amount at 5 and data
                                // from 6.
                                if (protocolVersion >= 7) {
                                    long curSessionId = TntBleCommUtils.getInstance().readUInt32(values, 1);
                                    if (sessionId != curSessionId) {
                                        logError("---sessionId miss match--- " +
                                                "sessionId:" + sessionId + "  curSessionId:" + curSessionId);
                                        return;
                                    }
                                    offset = 5;
                                } else {
                                    offset = 1;
                                }
                                long fileOffset = TntBleCommUtils.getInstance().readUInt32(values, offset);
                                offset += 4;

                                // An all-ones offset is logged as an empty packet, with its code
                                // one byte past the amount position. During a loss stop, a code
                                // other than 1 restarts the sync. Otherwise, once data has flowed
                                // and no resend is pending, the code goes to the transfer task as
                                // an error.
                                if (fileOffset == 0xFFFFFFFFL) {
                                    int code = TntBleCommUtils.getInstance().readUInt8(values, offset + 1);
                                    logError("EMPTY_PACKAGE,code: " + code);
                                    if (packetLossStopSync) {
                                        if (!syncStopped && code != 1) {
                                            syncStopped = true;
                                            stopTimeout();
                                            logInfo("---isPacketLossStopSync---");
                                            ThreadUtils.executeOnNewThread(() -> startFileSync(sessionId, lastPosition,
                                                    fileSize, true, statusCallback, headCallback, tailCallback,
                                                    transferTask), "syncFileStart");
                                        }
                                    } else if (lastPosition != startPosition && !missPackResend) {
                                        transferTask.reportError(code);
                                    }
                                } else {
                                    // With lastPosition 1000 and fileOffset 1200, dif is 200, so
                                    // the first gap sends a stop and later resumes from 1000. With
                                    // fileOffset 800, dif is -200 and the packet is dropped with
                                    // no action. During a loss stop, any gap only restarts the
                                    // countdown.
                                    long dif = fileOffset - lastPosition;
                                    if (dif != 0L) {
                                        logError("lastPosition:" + lastPosition + " fileOffset:" + fileOffset +
                                                " lossPacketSize:" + dif + " isPacketLossStopSync:" + packetLossStopSync);
                                        if (packetLossStopSync) {
                                            startTimeout();
                                        } else if (dif >= 0L && !missPackResend) {
                                            missPackResend = true;
                                            logError("start resend syncFileStart(sessionId:" + sessionId + ",lastPosition:" + lastPosition + ")");
                                            ThreadUtils.executeOnNewThread(() -> requestResend(), "fileSyncLossPkgStop");
                                        }
                                    } else {
                                        // In-order data clears the resend flag. amount is clipped
                                        // to what the packet holds; for example, amount 200 in a
                                        // 110-byte protocol-7 packet gives 100 bytes.
                                        missPackResend = false;
                                        int amount = TntBleCommUtils.getInstance().readUInt8(values, offset);
                                        int dataStart = offset + 1;
                                        if (amount + dataStart > values.length) {
                                            amount = values.length - dataStart;
                                        }
                                        byte[] data = new byte[amount];
                                        System.arraycopy(values, dataStart, data, 0, amount);
                                        lastPosition += amount;
                                        transferTask.writeData(data, fileOffset);
                                    }
                                }
                            }
                        } else {
                            int cmd = TntBleCommUtils.getInstance().readUInt16(values, 1);
                            // A head that fails to parse or reports a length above 0 counts as
                            // failure and removes the id-29 listener. The head callback runs on a
                            // first start or on failure, but not on a restart.
                            if (cmd == 28) {
                                SyncFileHeadRsp fileHeadRsp = null;
                                boolean headFailed = false;
                                try {
                                    fileHeadRsp = new SyncFileHeadRsp(values);
                                } catch (Exception e) {
                                    Logger2.exceptionFormat(TAG, e, "---SyncFileHeadRsp---(%s)", e.getLocalizedMessage());
                                }
                                if (fileHeadRsp == null || fileHeadRsp.getLength() > 0) {
                                    bleClient.removeResponse(29);
                                    headFailed = true;
                                }
                                if (!missPackResend || headFailed) {
                                    DataCallback<SyncFileHeadRsp> fileHeadResponseDataCallback = headCallback;
                                    if (fileHeadResponseDataCallback != null) {
                                        fileHeadResponseDataCallback.onData(fileHeadRsp);
                                    }
                                }
                            } else if (cmd == 29) {
                                // A tail completes the transfer only after data has arrived and
                                // outside a loss stop: the id-29 listener is removed and the
                                // parsed tail, or null, is delivered on a new thread. Any other
                                // tail restarts the sync once from lastPosition.
                                if (!packetLossStopSync && lastPosition != startPosition) {
                                    bleClient.removeResponse(29);
                                    if (tailCallback != null) {
                                        SyncFileTailResponse fileTailRsp = null;
                                        try {
                                            fileTailRsp = new SyncFileTailResponse(values);
                                        } catch (Exception e) {
                                            Logger2.exceptionFormat(TAG, e, "---SyncFileTailRsp---(%s)", e.getLocalizedMessage());
                                        }
                                        SyncFileTailResponse rsp = fileTailRsp;
                                        ThreadUtils.executeOnNewThread(() -> tailCallback.onData(rsp), "syncFileTailRsp");
                                    }
                                } else if (!syncStopped) {
                                    syncStopped = true;
                                    stopTimeout();
                                    ThreadUtils.executeOnNewThread(() -> startFileSync(sessionId, lastPosition, fileSize,
                                            true, statusCallback, headCallback, tailCallback, transferTask), "syncFileStart");
                                }
                            }
                        }
                    }
                })) {
            // When sendData refuses the packet, a restart fails silently; only a first attempt
            // reports false.
            if (isRetry) {
                return;
            }
            if (statusCallback != null) {
                statusCallback.onResult(false);
            }
        }
    }

    /**
     * Reports the write result of a sync start, resending failed restarts a limited number of
     * times first.
     */
    private void onSyncFileSent(boolean isRetry, long sessionId, long startPosition, long fileSize,
                                StatusCallback statusCallback, DataCallback<SyncFileHeadRsp> headCallback,
                                DataCallback<SyncFileTailResponse> tailCallback, PcmTransferTask transferTask,
                                byte[] values, int code) {
        String message = "onCallback errorCode:" + code;
        Logger2.info(TAG, message);
        // callbackErrorCount starts at 0: a failed restart makes it 1 and resends, the next
        // failure makes it 2 and resends, and the third makes it 3 and falls through to report
        // false.
        if (code != 0 && isRetry) {
            // Retried syncs are resent up to three times before reporting failure
            if (++callbackErrorCount < 3) {
                startFileSync(sessionId, startPosition, fileSize, true,
                        statusCallback, headCallback, tailCallback, transferTask);
                return;
            }
        } else {
            callbackErrorCount = 0;
        }
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    /**
     * Requests a record page that is never marked as the last page.
     */
    @Override
    public void requestData(long pageIndex, StatusCallback statusCallback, DataCallback<FileRecordInfo> recordFileCallback) {
        requestFileRecord(pageIndex, false, statusCallback, recordFileCallback);
    }

    /**
     * Command 9, the same id that onPacketReceived handles for battery pushes; the reply is parsed
     * into BatteryInfo or null.
     */
    public void requestBatteryInfo(StatusCallback statusCallback, DataCallback<BatteryInfo> batteryInfoCallback) {
        if (!bleClient.sendData(new int[]{9},
                new BatteryInfoRequest().pack(),
                (values, code) -> notifyBatteryResult(statusCallback, values, code),
                values -> deliverBatteryInfo(batteryInfoCallback, values))) {
            if (statusCallback != null)
                statusCallback.onResult(false);
        }
    }

    public static void notifyBatteryResult(StatusCallback statusCallback, byte[] values, int code) {
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    public static void deliverBatteryInfo(DataCallback<BatteryInfo> batteryInfoCallback, byte[] values) {
        BatteryInfo data;
        try {
            data = new BatteryInfo(values);
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        if (batteryInfoCallback != null) {
            batteryInfoCallback.onData(data);
        }
    }

    /**
     * Command 2, sent after a combined handshake packet with status 0; the reply is parsed into
     * SsnRsp or passed on as null.
     */
    public void requestHandshake(StatusCallback statusCallback, DataCallback<SsnRsp> callback) {
        if (!bleClient.sendData(new int[]{2},
                new HandshakeRequest().pack(),
                (values, code) -> notifyHandshakeResult(statusCallback, values, code),
                values -> deliverSsnRsp(callback, values))) {
            if (statusCallback != null)
                statusCallback.onResult(false);
        }
    }

    public static void notifyHandshakeResult(StatusCallback statusCallback, byte[] values, int code) {
        if (statusCallback != null) {
            statusCallback.onResult(code == 0);
        }
    }

    public static void deliverSsnRsp(DataCallback<SsnRsp> callback, byte[] values) {
        SsnRsp ssnRsp;
        try {
            ssnRsp = new SsnRsp(values);
        } catch (Exception e) {
            e.printStackTrace();
            ssnRsp = null;
        }
        if (callback != null) {
            callback.onData(ssnRsp);
        }
    }
}
