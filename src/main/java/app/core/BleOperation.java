/*
 * Drives a single Bluetooth LE link on Android. It scans, connects, negotiates the MTU and
 * discovers services, then runs queued GATT reads, writes and descriptor writes one at a time and
 * routes notification packets back to the callers that asked for them. Callers enqueue
 * GattOperations, and a loop thread started on each link-up dispatches them. The matching
 * GattCallback completion, or a timeout, finishes each one through onRequestComplete before the
 * next is taken. Operations that carry a ResponseCallback also wait in pendingResponses until a
 * notification with a matching command number arrives. The listener hears CONNECTED only after
 * services are discovered, and release resets all link state after adapter power-off or a final
 * disconnect.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import app.core.BleRequests.GattOperation;

import com.tinnotech.penblesdk.entity.BluetoothStatus;
import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * State is touched from the enqueuing caller's thread, the loop thread on the executor, and the
 * platform's GATT and broadcast threads. dispatchRequest, onRequestComplete, findRequest,
 * removeResponse and sendData share this instance's monitor so they do not interleave.
 */
public class BleOperation {

    private static final String TAG = "BluetoothLeOperation";

    /**
     * Created anew on every STATE_CONNECTED callback, and shut down by release or before a status
     * 133 retry. The loop checks isShutdown on each pass, so shutting the executor down is what
     * makes loopTask return.
     */
    private ExecutorService executor;
    /**
     * The one operation in flight. While it is non-null the loop takes nothing else from the
     * queue. It is volatile because the loop thread reads it while GATT callbacks on another
     * thread clear it through onRequestComplete.
     */
    private volatile GattOperation currentRequest;
    /**
     * Closed and replaced on each connect and set to null by release. isReady and every lookup
     * depend on it.
     */
    private BluetoothGatt gatt;
    private GattCallback gattCallback;
    /**
     * The same instance must reach stopScan, because the platform identifies the scan to stop by
     * its callback object.
     */
    private ScanListener scanCallback = null;

    private Context context;
    private BluetoothAdapter adapter;
    /**
     * Doubles as the scan-in-progress flag: startScan refuses while it is set, and only a
     * successful stopScan clears it.
     */
    private BluetoothLeScanner scanner = null;
    //不过滤
    private final List<ScanFilter> scanFilters = new ArrayList<>();
    /**
     * Low-latency mode delivers results quickly at the cost of more radio time.
     */
    private final ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    private BleListener listener = null;
    private StateReceiver statusReceiver = null;
    /**
     * Holds the last numeric state code written from any source: BluetoothStatus codes set in this
     * class, raw BluetoothProfile states from onConnectionStateChange, and adapter states from
     * StateReceiver. onConnectionStateChange drops an incoming state equal to this value as a
     * repeat.
     */
    private int connectionState = BluetoothStatus.NONE.getStatus();
    /**
     * Set only in the STATE_CONNECTED callback and cleared by release or before a reconnect.
     * Together with gatt it makes isReady true, and that happens before the MTU exchange and
     * service discovery have finished.
     */
    private boolean connected = false;

    // While set, the next disconnect answers the pending depair request and releases the connection
    public boolean depairPending = false;

    /**
     * Requested on every link-up and overwritten by each successful MTU change. A reconnect
     * therefore asks for the last granted size: a peer granting 185 makes the next request 185
     * instead of 255.
     */
    private int mtu = 255;
    /**
     * Tells the first MTU result after link-up, which drives service discovery or a disconnect,
     * apart from later ones, which are only forwarded to the listener.
     */
    private boolean mtuNegotiated = false;

    /**
     * FIFO of operations waiting to be sent, filled by the enqueue methods and drained one at a
     * time by loopTask.
     */
    private final LinkedBlockingQueue<GattOperation> requestQueue = new LinkedBlockingQueue<>();

    /**
     * Operations waiting for a reply notification, matched by command number. It is guarded by
     * this object's monitor, and entries stay here independently of the send queue.
     */
    private final LinkedList<GattOperation> pendingResponses = new LinkedList<>();

    /**
     * Consecutive failed completions. Any success or any incoming notification resets it to zero.
     */
    private int sendFailCount = 0;

    /**
     * The failure streak may reach this value. One more failure clears the queues and drops the
     * link.
     */
    private int maxSendFailures = 5;

    /**
     * Counts disconnects with status 133 since the last release. The first five each trigger a
     * reconnect.
     */
    private int reconnectCount = 0;

    /**
     * Body of the per-connection loop thread: it polls every 30 ms, dispatches the next queued
     * operation when none is in flight, and fails an in-flight one that has timed out.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    if (executor != null && !executor.isShutdown()) {
                        // Nothing happens while the link is down or the queue is empty. The
                        // timeout check below sits inside this branch, so an in-flight request is
                        // timed out only while further requests wait behind it.
                        if (isReady() && !requestQueue.isEmpty()) {
                            if (currentRequest == null) {
                                GattOperation bleRequest = (GattOperation) requestQueue.take();
                                // A successful dispatch loops straight back without sleeping. The
                                // new currentRequest then holds back further takes until its
                                // completion callback or timeout clears it.
                                if (dispatchRequest(bleRequest)) {
                                    continue;
                                }
                            } else if (currentRequest.isTimedOut()) {
                                // -98 reports the timeout to the request's BytesListener and
                                // counts toward sendFailCount like any other nonzero status.
                                onRequestComplete(null, -98);
                            }
                            Thread.sleep(30L);
                            continue;
                        }
                        Thread.sleep(30L);
                        continue;
                    }
                    // Once the executor is shut down or set to null, the thread ends here. Release
                    // and the retry path rely on this to stop the old loop.
                    return;
                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep or take, is logged and
                    // the loop keeps running.
                    Logger2.error(TAG, e);
                }
            }
        }
    };

    private void logInfo(String msg) {
        Logger2.info(TAG, msg);
    }

    private void logWarn(String msg) {
        Logger2.warn(TAG, msg);
    }

    private void logDebug(String msg) {
        Logger2.debug(TAG, msg);
    }

    /**
     * The hex dump is built only when logging is enabled at level 3 or lower, so no string work
     * happens otherwise.
     */
    private void logCharacteristic(String event, BluetoothGattCharacteristic characteristic) {
        if (Logger2.enabled && Logger2.level <= 3) {
            Logger2.verbose(TAG, characteristic.getUuid() + " " + event + " Arrays_value: " + HashUtils.toHex(characteristic.getValue()));
        }

    }

    private void logDescriptor(String event, BluetoothGattDescriptor descriptor) {
        if (Logger2.enabled && Logger2.level <= 3) {
            Logger2.verbose(TAG, descriptor.getCharacteristic().getUuid() + "(" + descriptor.getUuid() + ") " + event + " Arrays_value: " + HashUtils.toHex(descriptor.getValue()));
        }

    }

    /**
     * Only stores the context and takes the default adapter, which can be null on hardware without
     * Bluetooth. startScan and hasBleFeature check for that.
     */
    public BleOperation(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Listens only for adapter state transitions. The receiver is kept so that
     * unregisterStateReceiver can remove it.
     */
    private void registerStateReceiver() {
        this.statusReceiver = new StateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(this.statusReceiver, filter);
    }

    /**
     * A non-null listener also starts adapter-state tracking, and null stops it. Adapter power-off
     * therefore triggers release only while a listener is set.
     */
    public void setListener(BleListener listener) {
        this.listener = listener;
        if (null != listener) {
            this.registerStateReceiver();
        } else {
            this.unregisterStateReceiver();
        }

    }

    /**
     * Errors from unregistering, such as a receiver that is no longer registered, are swallowed so
     * teardown always completes and clears the field.
     */
    private void unregisterStateReceiver() {
        if (this.statusReceiver != null) {
            try {
                this.context.unregisterReceiver(this.statusReceiver);
            } catch (Exception ignored) {
                ;
            }

            this.statusReceiver = null;
        }

    }

    /**
     * Returns false without scanning when the adapter is missing, a scan is already active, BLE is
     * unsupported, or the platform gives no scanner, as happens while Bluetooth is off. Results
     * flow through ScanListener to the listener.
     */
    public boolean startScan() {
        if (this.adapter != null && this.scanner == null && this.hasBleFeature()) {
            this.scanner = this.adapter.getBluetoothLeScanner();
            if (this.scanner == null) {
                return false;
            }

            this.scanCallback = new ScanListener();
            this.logInfo("startScanBLE");

            try {
                this.scanner.startScan(this.scanFilters, this.scanSettings, this.scanCallback);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * If the platform's stop call throws, the scanner and callback are kept, so startScan keeps
     * refusing until a later stopScan succeeds.
     */
    public boolean stopScan() {
        if (this.scanner == null) {
            return false;
        } else {
            this.logInfo("stopScanBLE");

            try {
                this.scanner.stopScan(this.scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            this.scanCallback = null;
            this.scanner = null;
            return true;
        }
    }

    /**
     * Tears down the whole link: it requests a disconnect if still ready, closes the client, and
     * stops the loop thread by shutting down its executor. It then resets every counter, queue and
     * flag so the next connect starts clean. It is called on adapter power-off and from the
     * disconnect callback.
     */
    public void release() {
        this.disconnect();
        if (this.gatt != null) {
            this.gatt.close();
        }

        if (this.executor != null) {
            this.executor.shutdown();
        }
        // The counters restart so a fresh connection gets its full five retries and a new failure
        // budget.
        sendFailCount = 0;
        reconnectCount = 0;
        this.executor = null;
        this.connected = false;
        this.gatt = null;
        this.gattCallback = null;
        this.mtuNegotiated = false;
        this.requestQueue.clear();
        // pendingResponses is guarded by this object's monitor, which findRequest and
        // removeResponse share, so it is cleared under the same lock.
        synchronized (this) {
            this.pendingResponses.clear();
        }
        this.currentRequest = null;
        this.connectionState = BluetoothStatus.NONE.getStatus();
    }

    /**
     * Ignores an empty address and refuses while a link is ready. Otherwise it opens a new GATT
     * client to the device, and the outcome arrives later in GattCallback.onConnectionStateChange.
     */
    public void connect(String address) {
        if (TextUtils.isEmpty(address)) {
            this.logWarn("not connect mac isEmpty");
        } else if (this.isReady()) {
            this.logWarn("wifiConnected,not connect:" + address);
        } else {
            // Any earlier client is closed first, since each connectGatt call creates a separate
            // client holding its own resources.
            if (this.gatt != null) {
                try {
                    this.gatt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.gatt = null;
            }

            if (this.gattCallback != null) {
                this.gattCallback = null;
            }

            BluetoothDevice conBtDevice = this.adapter.getRemoteDevice(address);
            this.logInfo("start connect conBtDevice name:" + conBtDevice.getName() + " mac:" + conBtDevice.getAddress());
            this.gattCallback =  new GattCallback();
            // autoConnect false makes one direct connection attempt instead of waiting in the
            // background for the device.
            this.gatt = conBtDevice.connectGatt(this.context, false, gattCallback);
            if (this.gatt != null) {
                // The CONNECTING report is skipped when the state already holds CONNECTING. That
                // is the case on the status 133 retry path, which stores it before calling here.
                if (this.connectionState != BluetoothStatus.CONNECTING.getStatus()) {
                    this.connectionState = BluetoothStatus.CONNECTING.getStatus();
                    if (this.listener != null) {
                        this.listener.onBtStatus(BluetoothStatus.CONNECTING);
                    }
                }
            }
        }
    }

    /**
     * Acts only while ready and not already disconnecting. It just asks the platform to drop the
     * link, and the real cleanup happens in the disconnect callback.
     */
    public void disconnect() {
        if (this.isReady() && this.getStatus() != BluetoothStatus.DISCONNECTING) {
            // With a depair pending, neither the DISCONNECTING state nor its report is produced,
            // and the disconnect callback answers the depair request instead.
            if (!depairPending) {
                this.connectionState = BluetoothStatus.DISCONNECTING.getStatus();
                if (this.listener != null) {
                    this.listener.onBtStatus(BluetoothStatus.DISCONNECTING);
                }
            }
            this.logInfo("start disconnect");
            this.gatt.disconnect();
        }
    }

    /**
     * Returns false when the link is not ready or the platform refuses to start the exchange. The
     * granted size arrives later in onMtuChanged.
     */
    public boolean requestMtu(int mtu) {
        if (!this.isReady()) {
            return false;
        }
        this.logInfo("start requestMtu " + mtu);
        return this.gatt.requestMtu(mtu);
    }

    /**
     * Started only after the first successful MTU change. The result arrives in
     * onServicesDiscovered, and false leads the caller to disconnect.
     */
    private boolean discoverServices() {
        if (!this.isReady()) {
            return false;
        }
        this.logInfo("start discoverServices");
        return this.gatt.discoverServices();
    }

    @SuppressLint("WrongConstant")
    private BluetoothStatus getStatus() {
        return BluetoothStatus.findStatus(this.connectionState);
    }

    public int getReservedValue() {
        return 0;
    }

    /**
     * Needs both an adapter and the system's BLE hardware feature.
     */
    public boolean hasBleFeature() {
        return this.adapter != null && this.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    /**
     * True as soon as the link is up, before MTU negotiation and service discovery complete.
     */
    public boolean isReady() {
        return this.gatt != null && this.connected;
    }

    public boolean isScannerReady() {
        return this.adapter != null && this.scanner != null;
    }

    /**
     * Callbacks to the owner. Packets, battery levels and most command responses are delivered on
     * newly started threads, and the rest on whichever platform thread raised the event.
     */
    public interface BleListener {
        void onSendMoreFail();

        void onScanResult(ScanResult result);

        void onScanFail(int errorCode);

        void onBtStatus(BluetoothStatus status);

        void onMtuChanged(int mtu, int status);

        void onRssi(int rssi, int status);

        void onPacketReceived(byte[] data);

        void onBatteryLevel(int level);
    }

    /**
     * Returns null when there is no client, the service is not among those discovered, or the
     * characteristic is absent. Callers treat null as a request that cannot be sent.
     */
    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUUID, UUID characteristicUUID) {
        if (this.gatt == null) {
            return null;
        } else {
            BluetoothGattService service = this.gatt.getService(serviceUUID);
            if (service == null) {
                return null;
            } else {
                return service.getCharacteristic(characteristicUUID);
            }
        }
    }

    /**
     * Looks up the client configuration descriptor of the characteristic, the one that switches
     * notifications and indications on the peripheral.
     */
    private BluetoothGattDescriptor findDescriptor(UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGattCharacteristic characteristic = this.findCharacteristic(serviceUUID, characteristicUUID);
        if (characteristic == null) {
            return null;
        } else {
            return characteristic.getDescriptor(BleUuids2.clientConfigDescriptor);
        }
    }

    /**
     * Only sets the descriptor's value locally, and the write to the peripheral happens later
     * through writeDescriptor. Property bit 32 is PROPERTY_INDICATE, so a characteristic that
     * supports indications gets the indication enable value and others get the notification value.
     * Disabling uses one value for both.
     */
    private BluetoothGattDescriptor configureNotify(UUID serviceUUID, UUID characteristicUUID, boolean enable) {
        BluetoothGattCharacteristic characteristic = this.findCharacteristic(serviceUUID, characteristicUUID);
        if (characteristic == null) {
            return null;
        } else {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUuids2.clientConfigDescriptor);
            if (descriptor == null) {
                return null;
            } else {
                boolean indicate = (characteristic.getProperties() & 32) > 0;
                if (enable) {
                    descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }

                return descriptor;
            }
        }
    }

    /**
     * Drops every pending operation that lists cmd among its commands, walking backwards so
     * removals do not shift indexes still to be visited. Pending {3}, {3,7} and {7} with cmd 7
     * leave only {3}.
     */
    public synchronized void removeResponse(int cmd) {
        if (this.pendingResponses.size() > 0) {
            for (int index = this.pendingResponses.size() - 1; index >= 0; --index) {
                int[] responseCmd = this.pendingResponses.get(index).getValues();
                if (this.containsCommand(responseCmd, cmd)) {
                    this.pendingResponses.remove(index);
                    Logger2.info(TAG, "removeResponseBean:" + Arrays.toString(responseCmd));
                }
            }
        }
    }

    /**
     * Returns the most recently added pending operation that lists cmd and removes any older ones
     * that also list it, while the returned one stays in the list. For pending A{5}, B{3,5}, C{5},
     * a search for 5 keeps C as the result and removes B and then A.
     */
    private synchronized GattOperation findRequest(int cmd) {
        GattOperation result = null;
        int size = this.pendingResponses.size();
        if (size > 0) {
            // The size is read a second time here, while the monitor is held.
            size = this.pendingResponses.size();

            for (int index = size - 1; index >= 0; --index) {
                int[] responseCmd = ((GattOperation) this.pendingResponses.get(index)).getValues();
                if (this.containsCommand(responseCmd, cmd)) {
                    if (result == null) {
                        result = (GattOperation) this.pendingResponses.get(index);
                    } else {
                        this.pendingResponses.remove(index);
                    }
                }
            }
        }

        return result;
    }

    /**
     * A plain linear search, and an empty command array never matches.
     */
    private boolean containsCommand(int[] responseCmd, int requestCommand) {
        int[] commands = responseCmd;
        int count = responseCmd.length;

        for (int index = 0; index < count; ++index) {
            int i = commands[index];
            if (i == requestCommand) {
                return true;
            }
        }

        return false;
    }

    /**
     * Issues the GATT call for one operation and returns true when the loop should treat it as
     * started. A missing characteristic or descriptor, a link that is not ready, or an unknown
     * type returns false.
     */
    private synchronized boolean dispatchRequest(GattOperation request) {
        if (this.isReady() && request != null) {
            // currentRequest is set before the GATT call so that a completion callback arriving
            // right after the call finds it. That callback's onRequestComplete then waits for this
            // synchronized method to exit.
            this.currentRequest = request;
            Logger2.info(TAG, HashUtils.toHex(currentRequest.getData()) + "-checkRequest-" + Arrays.toString(currentRequest.getValues()));
            BluetoothGattDescriptor descriptor;
            switch (request.getType()) {
                case CharacteristicWrite: {
                    BluetoothGattCharacteristic characteristic = this.findCharacteristic(request.getServiceUuid(), request.getCharacteristicUuid());
                    // The operation is not sent. Each listed command goes through findRequest,
                    // which trims older duplicate entries from pendingResponses but keeps the
                    // newest. The false result makes the loop sleep before its next pass.
                    if (characteristic == null) {
                        int[] commands = request.getValues();
                        int count = commands.length;

                        for (int index = 0; index < count; ++index) {
                            this.findRequest(commands[index]);
                        }

                        return false;
                    }
                    characteristic.setValue(request.getData());
                    this.logCharacteristic("CharacteristicWrite", characteristic);
                    // If the platform refuses to start the write, the request completes at once
                    // with -99. Monitors are reentrant, so onRequestComplete runs here under the
                    // lock already held. true is returned either way, because the operation has
                    // been dealt with.
                    if (!this.gatt.writeCharacteristic(characteristic)) {
                        this.onRequestComplete(null, -99);
                    }

                    return true;
                }
                case CharacteristicRead: {
                    BluetoothGattCharacteristic characteristic = this.findCharacteristic(request.getServiceUuid(), request.getCharacteristicUuid());
                    if (characteristic == null) {
                        int[] commands = request.getValues();
                        int count = commands.length;

                        for (int index = 0; index < count; ++index) {
                            this.findRequest(commands[index]);
                        }

                        return false;
                    }

                    this.logCharacteristic("CharacteristicRead", characteristic);
                    if (!this.gatt.readCharacteristic(characteristic)) {
                        this.onRequestComplete(null, -99);
                    }

                    return true;
                }
                case DescriptorWrite: {
                    // When isResponseRequired is true, the descriptor gets the enable value chosen
                    // by configureNotify. Otherwise the plain descriptor is fetched and later
                    // filled with the request's own bytes.
                    if (request.isResponseRequired()) {
                        descriptor = this.configureNotify(request.getServiceUuid(), request.getCharacteristicUuid(), request.isResponseRequired());
                    } else {
                        descriptor = this.findDescriptor(request.getServiceUuid(), request.getCharacteristicUuid());
                    }


                    if (descriptor == null) {
                        int[] commands = request.getValues();
                        int count = commands.length;

                        for (int index = 0; index < count; ++index) {
                            this.findRequest(commands[index]);
                        }

                        return false;
                    }


                    // Only the raw-data path copies the request's bytes into the descriptor. The
                    // enable path keeps the value configureNotify chose.
                    if (!request.isResponseRequired()) {
                        descriptor.setValue(request.getData());
                    }

                    this.logDescriptor("DescriptorWrite", descriptor);
                    if (!this.gatt.writeDescriptor(descriptor)) {
                        this.onRequestComplete(null, -99);
                    }

                    return true;
                }
                case DescriptorRead: {
                    // Reads the client configuration descriptor of the request's characteristic.
                    descriptor = this.findDescriptor(request.getServiceUuid(), request.getCharacteristicUuid());

                    if (descriptor == null) {
                        int[] commands = request.getValues();
                        int count = commands.length;

                        for (int index = 0; index < count; ++index) {
                            this.findRequest(commands[index]);
                        }

                        return false;
                    }

                    this.logDescriptor("DescriptorRead", descriptor);
                    if (!this.gatt.readDescriptor(descriptor)) {
                        this.onRequestComplete(null, -99);
                    }

                    return true;
                }
                // An operation of any other type is dropped, and currentRequest is cleared so the
                // loop can move on.
                default: {
                    this.currentRequest = null;
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Finishes the in-flight operation with a status: 0 on success, a GATT error code, -98 on
     * timeout or -99 when the GATT call could not start. It updates the failure streak, reports to
     * the operation's BytesListener and clears currentRequest so the loop can dispatch the next
     * one.
     */
    private synchronized void onRequestComplete(byte[] response, int requestError) {
        if (this.currentRequest == null) {
            return;
        }
        BytesListener listener = this.currentRequest.getCallback();
        Logger2.info(TAG, HashUtils.toHex(this.currentRequest.getData()) + "-callBackRequest:" + Arrays.toString(this.currentRequest.getValues()) + " status:" + requestError);
        if (requestError != 0) {
            this.sendFailCount++;
            Logger2.info(TAG, "sendFailCount:" + sendFailCount);
            // With maxSendFailures at 5, the sixth consecutive nonzero status trips this branch,
            // since a streak of 5 is not above 5. Queued and pending work is discarded, the link
            // is dropped, and the owner hears onSendMoreFail.
            if (this.sendFailCount > this.maxSendFailures) {
                this.requestQueue.clear();
                this.pendingResponses.clear();
                if (this.isReady()) {
                    this.gatt.disconnect();
                    if (this.listener != null) {
                        this.listener.onSendMoreFail();
                    }

                }
            }
        } else {
            // Any success resets the streak, and so does any incoming notification.
            this.sendFailCount = 0;
        }

        // The BytesListener runs while the lock is held and before currentRequest is cleared, so a
        // slow listener holds back the next dispatch.
        if (listener != null) {
            listener.onBytes(response, requestError);
        }

        this.currentRequest = null;
    }

    /**
     * An operation with a session is also registered in pendingResponses at enqueue time, before
     * it is sent, so a reply can be matched even if it arrives right after the request goes out.
     */
    private boolean enqueueRead(UUID serviceUuid, UUID characteristicUuid, int[] values, BytesListener callback, ResponseCallback session) {
        GattOperation request = new GattOperation(GattOperation.OperationType.CharacteristicRead, values, serviceUuid, characteristicUuid, null, callback, session);
        request.setTimestamp(System.currentTimeMillis());
        boolean result = this.requestQueue.add(request);
        if (result && session != null) {
            result = this.pendingResponses.add(request);
        }
        return result;
    }

    private boolean enqueueWrite(UUID serviceUuid, UUID characteristicUuid, int[] values, byte[] data, BytesListener callback, ResponseCallback session) {
        GattOperation request = new GattOperation(GattOperation.OperationType.CharacteristicWrite, values, serviceUuid, characteristicUuid, data, callback, session);
        request.setTimestamp(System.currentTimeMillis());
        boolean result = this.requestQueue.add(request);
        if (result && session != null) {
            result = this.pendingResponses.add(request);
        }

        return result;
    }

    /**
     * Uses -1 as the only command and no session, so the read never enters pendingResponses. Its
     * value comes back only through the callback's onBytes.
     */
    public boolean enqueueStatusRead(BytesListener callback) {
        return this.enqueueRead(BleUuids2.batteryService, BleUuids2.batteryLevelCharacteristic, new int[]{-1}, callback, null);
    }

    /**
     * Switches battery-level notifications in two parts: the queued descriptor write updates the
     * peripheral, and setCharacteristicNotification enables local delivery at once. The result is
     * false if the descriptor is missing or the local switch fails, and the already queued request
     * is not withdrawn in that case.
     */
    public boolean enqueueNotify(boolean enable, BytesListener callback) {
        GattOperation request = new GattOperation(GattOperation.OperationType.DescriptorWrite, BleUuids2.batteryService, BleUuids2.batteryLevelCharacteristic, enable, callback, null);
        request.setTimestamp(System.currentTimeMillis());
        boolean result = this.requestQueue.add(request);
        BluetoothGattDescriptor descriptor = this.configureNotify(request.getServiceUuid(), request.getCharacteristicUuid(), enable);
        if (descriptor == null) {
            return false;
        } else {
            return this.gatt.setCharacteristicNotification(descriptor.getCharacteristic(), enable) && result;
        }
    }

    /**
     * Same two-part enable for the data service's notify characteristic. onCharacteristicChanged
     * receives the reply packets that pendingResponses waits for only once this is in effect.
     */
    public boolean enqueueEnableNotify(BytesListener callback) {
        GattOperation request = new GattOperation(GattOperation.OperationType.DescriptorWrite, BleUuids2.dataService, BleUuids2.notifyCharacteristic, true, callback, null);
        request.setTimestamp(System.currentTimeMillis());
        boolean result = this.requestQueue.add(request);
        BluetoothGattDescriptor descriptor = this.configureNotify(request.getServiceUuid(), request.getCharacteristicUuid(), true);
        if (descriptor == null) {
            return false;
        } else {
            return this.gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true) && result;
        }
    }

    /**
     * Writes straight to the command characteristic, bypassing the queue and the one-at-a-time
     * rule, with no callback and no failure counting. false means there is no client, the
     * characteristic is missing, or the platform refused the write.
     */
    public boolean writeRaw(byte[] bytes) {
        BluetoothGattCharacteristic characteristic = this.findCharacteristic(BleUuids2.dataService, BleUuids2.commandCharacteristic);
        if (characteristic == null) {
            return false;
        } else {
            characteristic.setValue(bytes);
            this.logCharacteristic("CharacteristicWrite", characteristic);
            return this.gatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Only queues a command write to the data service, and the loop thread sends it later.
     * commands lists the reply command numbers to match, callback receives the write outcome, and
     * a non-null session is kept to receive the reply notification.
     */
    public synchronized boolean sendData(int[] commands, byte[] data, BytesListener callback, ResponseCallback session) {
        Logger2.verbose(TAG,"sendData:"+ TntBleCommUtils.getInstance().bytesToHex(data));
        return this.enqueueWrite(BleUuids2.dataService, BleUuids2.commandCharacteristic, commands, data, callback, session);
    }

    /**
     * Tracks adapter power state while a listener is set and forwards each state to the listener.
     */
    protected class StateReceiver extends BroadcastReceiver {
        protected StateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction == null) {
                return;
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intentAction)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // The adapter's state code replaces connectionState, so a later GATT state with
                // the same number counts as a repeat in onConnectionStateChange.
                connectionState = state;
                BluetoothStatus btState = BluetoothStatus.findStatus(state);
                logInfo("BtStatusReceiver: " + btState.toString());
                if (listener != null) {
                    listener.onBtStatus(btState);
                }

                // Adapter power-off tears the link down completely, since the GATT client cannot
                // outlive it.
                if (btState == BluetoothStatus.OFF) {
                    release();
                }
            }
        }
    }

    /**
     * Forwards each single scan result and each scan failure to the listener.
     */
    protected class ScanListener extends ScanCallback {
        protected ScanListener() {
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (listener != null) {
                listener.onScanResult(result);
            }
        }


        /**
         * Batched results are only logged, never forwarded to the listener.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            logInfo("onBatchScanResults: " + Arrays.deepToString(results.toArray()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            logDebug("onScanFailed. errorCode: " + errorCode);
            if (listener != null) {
                listener.onScanFail(errorCode);
            }
        }
    }

    /**
     * One instance per connect. The platform calls it on its own binder thread, not on the loop
     * thread.
     */
    protected class GattCallback extends BluetoothGattCallback {
        protected GattCallback() {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BluetoothStatus bluetoothStatus = BluetoothStatus.findStatus(newState);
            logInfo("onConnectionStateChange:errorCode: " + status +
                    " newState: " + bluetoothStatus +
                    " isConnectFailUseDisConnect:" + depairPending);
            // A state equal to the stored code is dropped entirely, including its listener report.
            if (BleOperation.this.connectionState == newState) {
                return;
            }
            // The raw profile state is stored. The paths below may overwrite it or reset it
            // through release.
            BleOperation.this.connectionState = newState;
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    // A disconnect during a pending depair answers the newest pending command 5
                    // with an empty payload and then releases. The listener gets no disconnect
                    // report on this path.
                    if (BleOperation.this.depairPending) {
                        GattOperation bleRequestBean = BleOperation.this.findRequest(5);
                        if (bleRequestBean != null) {
                            Log.i(TAG, "depair bleRequestBean != null");
                            ResponseCallback response = bleRequestBean.getSession();
                            if (response != null) {
                                Log.i(TAG, "depair response != null");
                                response.onResponse(new byte[]{});
                            }
                        } else {
                            Log.i(TAG, "depair bleRequestBean == null");
                        }
                        BleOperation.this.release();
                        BleOperation.this.depairPending = false;
                        return;
                    } else if (status == 133) {
                        reconnectCount++;
                        logWarn("reconnectBleCount:" + reconnectCount);
                        if (reconnectCount <= 5) {
                            if (BleOperation.this.gatt != null) {
                                // CONNECTING is stored first so that connect below does not report
                                // it again.
                                BleOperation.this.connectionState = BluetoothStatus.CONNECTING.getStatus();
                                // A link that was up is let go first: connect() refuses while it counts as connected,
                                // and the new link runs its own loop and negotiates its MTU and services again.
                                if (BleOperation.this.executor != null) {
                                    BleOperation.this.executor.shutdown();
                                }
                                BleOperation.this.connected = false;
                                BleOperation.this.mtuNegotiated = false;
                                // The device address is read from the old client before connect
                                // closes and replaces it.
                                BleOperation.this.connect(BleOperation.this.gatt.getDevice().getAddress());
                                return;
                            }

                            logWarn("bluetoothGatt is null");
                        }
                        // Retries are exhausted, or there is no client to read an address from, so
                        // the link is released and the disconnect is reported below.
                        BleOperation.this.release();
                    } else {
                        // Any other disconnect also answers a pending command 5 with an empty
                        // payload, releases, and then reports the disconnected state below.
                        GattOperation bleRequestBean = BleOperation.this.findRequest(5);
                        if (bleRequestBean != null) {
                            Log.i(TAG, "depair bleRequestBean != null");
                            ResponseCallback response = bleRequestBean.getSession();
                            if (response != null) {
                                Log.i(TAG, "depair response != null");
                                response.onResponse(new byte[]{});
                            }
                        } else {
                            Log.i(TAG, "depair bleRequestBean == null");
                        }
                        BleOperation.this.release();
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // A new executor and loop thread for each connection, because the previous
                    // executor was shut down by release or the retry path.
                    executor = ThreadUtils.newExecutor("ble-loops");
                    executor.execute(loopTask);
                    connected = true;
                    // The MTU request starts the setup chain that onMtuChanged continues with
                    // service discovery. Nothing is reported to the listener here, since CONNECTED
                    // is reported only once services are found.
                    if (!BleOperation.this.requestMtu(BleOperation.this.mtu)) {
                        BleOperation.this.disconnect();
                    }
                    return;
                // Other profile states, such as connecting and disconnecting, fall through to the
                // report below.
                default:

            }
            if (listener != null) {
                listener.onBtStatus(bluetoothStatus);
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            logInfo("onServicesDiscovered status: " + status);
            // Failed discovery drops the link. Success stores and reports CONNECTED, the point
            // from which queued operations can find their characteristics.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BleOperation.this.disconnect();
            } else {
                BluetoothStatus bluetoothStatus = BluetoothStatus.CONNECTED;
                BleOperation.this.connectionState = bluetoothStatus.getStatus();
                if (listener != null) {
                    listener.onBtStatus(bluetoothStatus);
                }
            }

        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            logInfo("" + txPhy + rxPhy + " status:" + status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
            logInfo("" + txPhy + rxPhy + " status:" + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            logInfo("onReliableWriteCompleted: " + status);
        }

        /**
         * RSSI readings are forwarded unchanged with their status.
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            logInfo("onReadRemoteRssi: " + rssi + " status: " + status);
            if (listener != null) {
                listener.onRssi(rssi, status);
            }

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            logInfo("" + mtu + " status: " + status);
            // Only a granted size is kept, and a failed exchange leaves the previous value.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BleOperation.this.mtu = mtu;
            }
            // The first result after link-up gates setup: failure disconnects, and success marks
            // the exchange done and starts service discovery. Later changes only go to the
            // listener.
            if (!BleOperation.this.mtuNegotiated) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    BleOperation.this.disconnect();
                } else {
                    BleOperation.this.mtuNegotiated = true;
                    if (!BleOperation.this.discoverServices()) {
                        BleOperation.this.disconnect();
                    }
                }
            } else if (listener != null) {
                listener.onMtuChanged(mtu, status);
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            logDescriptor("onDescriptorWrite: " + status, descriptor);
            // A completion is matched to currentRequest only by characteristic UUID, and it is
            // ignored once that request has timed out, because the loop fails timed-out requests
            // itself with -98.
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.getCharacteristicUuid(), descriptor.getCharacteristic().getUuid())) {
                onRequestComplete(descriptor.getValue(), status);
            }

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            logDescriptor("onDescriptorRead: " + status, descriptor);
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.getCharacteristicUuid(), descriptor.getCharacteristic().getUuid())) {
                onRequestComplete(descriptor.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            logCharacteristic("onCharacteristicWrite: " + status, characteristic);
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.getCharacteristicUuid(), characteristic.getUuid())) {
                onRequestComplete(characteristic.getValue(), status);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            logCharacteristic("onCharacteristicRead: " + status, characteristic);
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.getCharacteristicUuid(), characteristic.getUuid())) {
                onRequestComplete(characteristic.getValue(), status);
            }

        }

        @Override
        public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            logCharacteristic("onCharacteristicChanged-Thread:" + Thread.currentThread().getName(), characteristic);
            // Any packet from the peripheral ends the failure streak.
            sendFailCount = 0;
            // Battery-level packets go to the listener on a new thread and never touch
            // pendingResponses.
            if (BleUuids2.batteryLevelCharacteristic.equals(characteristic.getUuid())) {
                if (listener != null) {
                    ThreadUtils.executeOnNewThread(() -> {
                        this.notifyBatteryLevel(characteristic);
                    }, "batteryLevelUpdate");
                }
            } else {
                final byte[] response = characteristic.getValue();

                // Other packets are handled only when they come from the notify characteristic and
                // carry at least one byte. Byte 0 selects how the rest is routed.
                if (BleUuids2.notifyCharacteristic.equals(characteristic.getUuid()) && response != null && response.length > 0) {
                    int type = TntBleCommUtils.getInstance().readUInt8(response, 0);
                    GattOperation bleRequestBean = null;
                    switch (type) {
                        case 1:
                            // For type 1 the reply's command number is read as a 16-bit value from
                            // bytes 1 and 2 and matched against pending operations, newest first.
                            int cmd = TntBleCommUtils.getInstance().readUInt16(response, 1);
                            Logger2.info(TAG, "cmd type:" + cmd);
                            bleRequestBean = findRequest(cmd);
                            if (bleRequestBean != null) {
                                // Commands 11, 26, 28, 35, 50, 52 and 61 stay pending after a
                                // match, so further packets with the same number reach the same
                                // session. Any other command is answered once and removed.
                                if (cmd != 11 && cmd != 26 && cmd != 28 && cmd != 35 && cmd != 50 && cmd != 52 && cmd != 61) {
                                    synchronized (BleOperation.this) {
                                        pendingResponses.remove(bleRequestBean);
                                    }
                                }
                                ResponseCallback callback = bleRequestBean.getSession();
                                if (callback != null) {
                                    Logger2.info(TAG, "onCallback: " + cmd);
                                    // Those kept-pending commands, plus 20, are answered on this
                                    // callback thread, which keeps their packets in arrival order.
                                    // Every other reply gets its own new thread, so replies to
                                    // different commands may complete in any order.
                                    if (cmd == 11 || cmd == 20 || cmd == 26 || cmd == 28 || cmd == 35 || cmd == 50 || cmd == 52 || cmd == 61) {
                                        callback.onResponse(response);
                                    }else {
                                        ThreadUtils.executeOnNewThread(() -> {
                                            deliverResponse(callback, response);
                                        }, cmd + "-onCallback");
                                    }
                                }
                                break;
                            } else {
                                // A packet that matches no pending command is handed to the
                                // listener as an unsolicited packet on a new thread.
                                if (listener != null) {
                                    ThreadUtils.executeOnNewThread(() -> {
                                        this.deliverNotify(response);
                                    }, "bleNotify");
                                }
                                break;
                            }
                        // Type 2 packets go to the newest pending operation for command 29, which
                        // is never removed here, so it keeps receiving them.
                        case 2:
                            bleRequestBean = findRequest(29);
                            if (bleRequestBean != null) {
                                ResponseCallback callback = bleRequestBean.getSession();
                                if (callback != null) {
                                    callback.onResponse(response);

                                }
                            } else {
                                logWarn("File Sync Callback is Null");
                            }
                            break;
                        // Type 4 packets go the same way to the newest pending operation for
                        // command 101.
                        case 4: {
                            bleRequestBean = findRequest(101);
                            if (bleRequestBean != null) {
                                ResponseCallback callback = bleRequestBean.getSession();
                                if (callback != null) {
                                    callback.onResponse(response);
                                }
                            } else {
                                logWarn("Ble Rate Test Callback is Null");
                            }
                        }
                        break;
                        // Packets of any other type are dropped.
                        default:

                    }

                } else {
                    // Also reached for a characteristic other than the notify one, not only for an
                    // empty value.
                    Logger2.info(TAG, "characteristic value == null");
                }
            }
        }

        /**
         * Runs on its own thread, so the packet arrives at the listener off the GATT callback
         * thread.
         */
        private void deliverNotify(byte[] response) {
            listener.onPacketReceived(response);
        }

        private void notifyBatteryLevel(BluetoothGattCharacteristic characteristic) {
            // 17 is FORMAT_UINT8, so the level is the first byte read unsigned, from 0 to 255.
            listener.onBatteryLevel(characteristic.getIntValue(17, 0).intValue());
        }

        /**
         * Delivers a reply on the new thread started for it, so a slow session does not stall the
         * GATT callback thread.
         */
        private void deliverResponse(ResponseCallback response, byte[] data) {
            response.onResponse(data);
        }
    }
}
