/*
 * Keeps one process-wide manager that scans for BLE devices, opens GATT links and runs
 * characteristic reads, writes, notifications and MTU requests over them. Each link is a
 * Connection, kept in a map keyed by device address; the Connection is also the GATT callback, so
 * Android's results come back to it. A Connection matches each result to the callback waiting on
 * that characteristic UUID, then posts it to the main thread. A link counts as connected only
 * after its services are discovered, and every read, write or notify needs that state. A scan runs
 * for a fixed time and adds the devices it finds to the same address-keyed cache that connect
 * uses.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's BLE manager over Android's BluetoothGatt: adapter state, a timed scan, GATT
 * connections by device, and characteristic reads, writes (whole or split by the MTU),
 * notifications and MTU requests with callbacks on the main thread.
 */
public class BleManager {

    /** Connection states, as BluetoothProfile numbers them. */
    public static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * A Connection moves to STATE_CONNECTED only in onServicesDiscovered, not when the GATT link
     * comes up, so every check against this value means "services are ready".
     */
    public static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;

    /**
     * Codes carried in BleException. ERROR_GATT holds a non-success GATT status.
     * ERROR_NOT_CONNECTED means the device has no ready link or the address is unknown.
     * ERROR_NO_CHARACTERISTIC means the service or characteristic is missing. ERROR_OPERATION
     * means Android refused to start the request.
     */
    static final int ERROR_GATT = 101;
    static final int ERROR_NOT_CONNECTED = 102;
    static final int ERROR_NO_CHARACTERISTIC = 103;
    static final int ERROR_OPERATION = 104;

    /**
     * Delay before scanTimeout stops the scan and reports its results.
     */
    private static final long SCAN_TIMEOUT_MS = 10_000L;
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902). Writing it turns
     * notifications or indications on at the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile BleManager instance;

    /**
     * All user callbacks are posted here, so they run on the main thread whatever thread Android
     * reports GATT or scan results on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Devices met by a scan or a connect, keyed by address. */
    private final Map<String, BleDevice> knownDevices = new ConcurrentHashMap<>();
    /**
     * At most one Connection per address; connect replaces an older entry after closing its GATT.
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    /**
     * Read and written on the main thread by startScan, stopScan and haltScan. A second startScan
     * while this is STATE_SCANNING is refused.
     */
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    /**
     * A single Runnable instance, so haltScan can cancel exactly the timeout that startScan
     * posted.
     */
    private final Runnable scanTimeout = this::stopScan;
    /** The MTU last agreed with a device; writes are split into packets of mtu - 3 bytes. */
    private volatile int mtu = 23;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    // ---- adapter ----

    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) AppContext.get().getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * Null when the system has no Bluetooth service or no adapter. Every caller treats null as "no
     * Bluetooth".
     */
    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = getBluetoothManager();
        return manager == null ? null : manager.getAdapter();
    }

    /** Whether this phone has Bluetooth at all. */
    public boolean isBluetoothAvailable() {
        return getAdapter() != null;
    }

    /** Whether Bluetooth is switched on. */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isBluetoothOn() {
        return isBluetoothEnabled();
    }

    public boolean isEnabled() {
        return isBluetoothEnabled();
    }

    /** The adapter's device for a valid address, or null. */
    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = getAdapter();
        // Rejects null or badly formed addresses before the adapter is asked, so a bad address
        // gives null rather than an exception from getRemoteDevice.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public BluetoothDevice getBluetoothDevice(String address) {
        return getRemoteDevice(address);
    }

    /** A device this manager has met by scan or connect, or one the phone is bonded with; else null. */
    public BluetoothDevice getCachedDevice(String address) {
        if (address == null) {
            return null;
        }
        // Devices met by scan or connect come first. Only if the address is unknown are the bonded
        // devices searched, by exact string match on the address.
        BleDevice known = knownDevices.get(address);
        if (known != null) {
            return known.getDevice();
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice bonded : adapter.getBondedDevices()) {
                if (address.equals(bonded.getAddress())) {
                    return bonded;
                }
            }
        }
        return null;
    }

    /** Starts bonding unless the device is bonded already. */
    public boolean bondDevice(BluetoothDevice device) {
        // An already bonded device gives false, the same as a failed start. Otherwise the result
        // is createBond's answer, true only if bonding began.
        if (device == null || device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return false;
        }
        return device.createBond();
    }

    /** Drops the GATT service cache of the device's open connection, so services are read anew. */
    public boolean refreshDevice(BluetoothDevice device) {
        Connection connection = device == null ? null : connections.get(device.getAddress());
        if (connection == null || connection.gatt == null) {
            return false;
        }
        try {
            // refresh is looked up by reflection on BluetoothGatt. Any exception, such as the
            // method being absent or refused, gives false.
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            return (Boolean) refresh.invoke(connection.gatt);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- devices ----

    /** The device this manager knows under the address, or null. */
    public BleDevice getBleDevice(String address) {
        return address == null ? null : knownDevices.get(address);
    }

    /** The BleDevice for a system device: the known one, else a new one without scan record. */
    public BleDevice findBleDevice(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        BleDevice known = knownDevices.get(device.getAddress());
        // A device never seen before gets a fresh BleDevice with no scan record. That object is
        // not added to knownDevices here; connect adds it.
        return known != null ? known : new BleDevice(device, null);
    }

    public int getConnectState(BleDevice device) {
        if (device == null) {
            return STATE_DISCONNECTED;
        }
        Connection connection = connections.get(device.getAddress());
        // A link still connecting or discovering services reports STATE_DISCONNECTED, because
        // state only changes once discovery succeeds.
        return connection == null ? STATE_DISCONNECTED : connection.state;
    }

    public int getConnectionState(BleDevice device) {
        return getConnectState(device);
    }

    public boolean isConnected(BleDevice device) {
        return getConnectState(device) == STATE_CONNECTED;
    }

    public boolean isConnected(String address) {
        Connection connection = address == null ? null : connections.get(address);
        return connection != null && connection.state == STATE_CONNECTED;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getAddress());
        return connection == null ? null : connection.gatt;
    }

    /**
     * Only connections whose services are discovered are listed; links still being set up are left
     * out.
     */
    public List<BleDevice> getConnectedDevices() {
        List<BleDevice> result = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.state == STATE_CONNECTED) {
                result.add(connection.device);
            }
        }
        return result;
    }

    // ---- scan ----

    public BleScanState getScanState() {
        return scanState;
    }

    /**
     * Scans for BLE devices for 10 s. Each device is reported once through onScanning; the full list
     * goes to onScanFinished when the scan times out or is stopped.
     */
    public void startScan(BleScanCallback callback) {
        BluetoothAdapter adapter = getAdapter();
        // A disabled adapter is treated like a missing scanner, so onScanStarted(false) covers no
        // Bluetooth, Bluetooth off and a scan already running.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        // Results of a previous scan are dropped so onScanFinished reports only this run. The list
        // is locked because stopScan copies it under the same lock.
        synchronized (scanResults) {
            scanResults.clear();
        }
        scanCallback = callback;
        scanState = BleScanState.STATE_SCANNING;
        // No filters are given, so every advertising BLE device is reported.
        scanner.startScan(null, new ScanSettings.Builder().build(), leScanCallback);
        callback.onScanStarted(true);
        // The timeout runs stopScan 10 s after the start, unless haltScan removes it first.
        mainHandler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
    }

    /** Stops a running scan and hands its results to the scan callback. */
    public void stopScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        // The callback is saved before haltScan clears scanCallback, so the finished list can
        // still be delivered to it.
        BleScanCallback callback = scanCallback;
        haltScan();
        if (callback != null) {
            List<BleDevice> found;
            synchronized (scanResults) {
                found = new ArrayList<>(scanResults);
            }
            callback.onScanFinished(found);
        }
    }

    /** Stops the scan of this callback without reporting to it again. */
    public void removeScanCallback(BleScanCallback callback) {
        // Only the callback of the running scan can stop it. Any other callback, or null, is
        // ignored.
        if (callback != null && callback == scanCallback) {
            haltScan();
        }
    }

    private void haltScan() {
        // Cancelling the timeout first keeps a stopped scan from reporting a second time later.
        // The state and callback are cleared before the scanner stops, so late results reaching
        // onScanned are dropped.
        mainHandler.removeCallbacks(scanTimeout);
        scanState = BleScanState.STATE_IDLE;
        scanCallback = null;
        BluetoothAdapter adapter = getAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(leScanCallback);
        }
    }

    private final android.bluetooth.le.ScanCallback leScanCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The raw advertising bytes are kept with the device, or null when Android gave no
            // scan record.
            byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            BleDevice bleDevice = new BleDevice(result.getDevice(), record);
            mainHandler.post(() -> onScanned(bleDevice));
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan ends like a timed-out one: the callback gets onScanFinished with
            // whatever was found so far.
            mainHandler.post(() -> stopScan());
        }
    };

    void onScanned(BleDevice bleDevice) {
        BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        // The cache is updated on every advertisement, so knownDevices holds the newest scan
        // record, while scanResults keeps the first one seen for each address.
        knownDevices.put(bleDevice.getAddress(), bleDevice);
        synchronized (scanResults) {
            // Duplicates are found by address. An address already listed returns early, so
            // onScanning fires once per device per scan.
            for (BleDevice found : scanResults) {
                if (found.getAddress().equals(bleDevice.getAddress())) {
                    return;
                }
            }
            scanResults.add(bleDevice);
        }
        callback.onScanning(bleDevice);
    }

    // ---- connections ----

    /** Connects to the device by its address; null when the address names no device. */
    public BluetoothGatt connect(String address, BleConnectCallback callback) {
        // A known device is preferred because it carries its scan record. An unknown but valid
        // address gets a new BleDevice without one.
        BleDevice known = getBleDevice(address);
        if (known != null) {
            return connect(known, callback);
        }
        BluetoothDevice device = getRemoteDevice(address);
        if (device == null) {
            // An invalid address is reported through onConnectFail with a null device. The report
            // is posted, so it arrives after this method has returned null.
            mainHandler.post(() -> callback.onConnectFail(null, new BleException(ERROR_NOT_CONNECTED, "unknown address " + address)));
            return null;
        }
        return connect(new BleDevice(device, null), callback);
    }

    /**
     * Opens a GATT connection. The callback gets onStartConnect at once, then onConnectSuccess once
     * the services are discovered, or onConnectFail; after a success, onDisConnected when the link
     * ends.
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleConnectCallback callback) {
        // Unlike the address overload, this failure is reported at once on the caller's thread,
        // not posted.
        if (bleDevice == null || bleDevice.getDevice() == null) {
            if (callback != null) {
                callback.onConnectFail(bleDevice, new BleException(ERROR_NOT_CONNECTED, "no device"));
            }
            return null;
        }
        knownDevices.put(bleDevice.getAddress(), bleDevice);
        // The old Connection is removed and its GATT closed before the new one is stored. Its
        // later disconnect event then fails the remove(address, this) check and leaves the new
        // entry alone.
        Connection old = connections.remove(bleDevice.getAddress());
        if (old != null && old.gatt != null) {
            old.gatt.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getAddress(), connection);
        // autoConnect is false, so Android makes one direct attempt. TRANSPORT_LE forces a BLE
        // link for dual-mode devices.
        connection.gatt = bleDevice.getDevice().connectGatt(AppContext.get(), false, connection, BluetoothDevice.TRANSPORT_LE);
        if (callback != null) {
            // onStartConnect is called synchronously with the GATT handle, before any state-change
            // result can be posted.
            callback.onStartConnect(connection.gatt);
        }
        return connection.gatt;
    }

    /** Ends the device's connection; its callback gets onDisConnected with isActiveDisConnected. */
    public void disconnect(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getAddress());
        if (connection != null) {
            // Set before disconnect so onConnectionStateChange can tell onDisConnected that this
            // side ended the link.
            connection.activeDisconnect = true;
            if (connection.gatt != null) {
                connection.gatt.disconnect();
            }
        }
    }

    /** Ends every connection. */
    public void disconnect() {
        // Copies the values first, because each disconnect can lead to entries being removed from
        // the map.
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.device);
        }
    }

    /** Forgets the device's connection and its callbacks, closing its GATT without reporting. */
    public void removeCallbacks(BleDevice device) {
        // The entry is removed before close. From then on the device reads as disconnected, and no
        // onDisConnected or onConnectFail is posted by this method.
        Connection connection = device == null ? null : connections.remove(device.getAddress());
        if (connection != null && connection.gatt != null) {
            connection.gatt.close();
        }
    }

    // ---- characteristics ----

    public void read(BleDevice device, String serviceUuid, String charUuid, BleReadCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, charUuid);
        if (characteristic == null) {
            failRead(callback, connection);
            return;
        }
        // The callback is registered before the read starts, so a fast result cannot arrive with
        // nothing to receive it. A second read of the same UUID before the first answers replaces
        // the first callback.
        connection.readCallbacks.put(characteristic.getUuid(), callback);
        if (!connection.gatt.readCharacteristic(characteristic)) {
            connection.readCallbacks.remove(characteristic.getUuid());
            postReadFailure(callback, new BleException(ERROR_OPERATION, "read not started"));
        }
    }

    public void readCharacteristic(BleDevice device, String serviceUuid, String charUuid, BleReadCallback callback) {
        read(device, serviceUuid, charUuid, callback);
    }

    /** Turns on notifications of the characteristic; each notification goes to onReadSuccess. */
    public void listen(BleDevice device, String serviceUuid, String charUuid, BleReadCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, charUuid);
        // Enabling notification locally must succeed before anything is registered. A failure is
        // reported through failRead like a missing characteristic.
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            failRead(callback, connection);
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        // Without the descriptor, only local notification is set. When the descriptor exists, its
        // write result is not tracked here.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            connection.gatt.writeDescriptor(descriptor);
        }
    }

    public void write(BleDevice device, String serviceUuid, String charUuid, byte[] data, BleWriteCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, charUuid);
        if (characteristic == null) {
            // The error code tells apart no ready connection (connection null) and a
            // characteristic missing from the discovered services.
            BleException error = new BleException(connection == null ? ERROR_NOT_CONNECTED : ERROR_NO_CHARACTERISTIC,
                    connection == null ? "device not connected" : "characteristic not found");
            mainHandler.post(() -> callback.onWriteFailure(error));
            return;
        }
        // Registered before writeCharacteristic, so onCharacteristicWrite finds the callback. That
        // handler checks this map before splitWrites, so a plain write on a UUID takes the
        // confirmation ahead of a split write on it.
        connection.writeCallbacks.put(characteristic.getUuid(), callback);
        characteristic.setValue(data);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            connection.writeCallbacks.remove(characteristic.getUuid());
            mainHandler.post(() -> callback.onWriteFailure(new BleException(ERROR_OPERATION, "write not started")));
        }
    }

    public void writeCharacteristic(BleDevice device, String serviceUuid, String charUuid, byte[] data, BleWriteCallback callback) {
        write(device, serviceUuid, charUuid, data, callback);
    }

    /**
     * Turns on notifications (or indications) of the characteristic. The callback gets onComplete
     * once the descriptor is written, then onData for each value the device sends.
     */
    public void setNotify(BleDevice device, String serviceUuid, String charUuid, boolean indicate, PacketCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, charUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            BleException error = connection == null ? new BleException(ERROR_NOT_CONNECTED, "device not connected")
                    : new BleException(ERROR_NO_CHARACTERISTIC, "characteristic not found");
            mainHandler.post(() -> callback.onError(error));
            return;
        }
        connection.packetCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            mainHandler.post(callback::onComplete);
            return;
        }
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        connection.descriptorCallbacks.put(characteristic.getUuid(), callback);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.descriptorCallbacks.remove(characteristic.getUuid());
            mainHandler.post(() -> callback.onError(new BleException(ERROR_OPERATION, "descriptor write not started")));
        }
    }

    /** Asks the device for a larger MTU; the callback gets the agreed value or the failure. */
    public void requestMtu(BleDevice device, int requested, MtuPacketCallback callback) {
        Connection connection = connected(device);
        if (connection == null) {
            mainHandler.post(() -> callback.onError(new BleException(ERROR_NOT_CONNECTED, "device not connected")));
            return;
        }
        connection.mtuCallback = callback;
        // One MTU callback per connection; a new request replaces the pending one. onMtuChanged
        // only forwards the agreed value, so callers must pass it to setMtu for split writes to
        // use it.
        if (!connection.gatt.requestMtu(requested)) {
            connection.mtuCallback = null;
            mainHandler.post(() -> callback.onError(new BleException(ERROR_OPERATION, "mtu request not started")));
        }
    }

    /** The MTU that later split writes use. */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * Writes data, split into packets of mtu - 3 bytes when split is set. With
     * sendNextWhenLastSuccess the next packet goes once the last one is confirmed, otherwise
     * intervalMillis after it was handed on. Each packet reports onWriteSuccess or onWriteFailure
     * with its number; a write that can't start reports onFailure.
     */
    public void write(BleDevice device, String serviceUuid, String charUuid, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalMillis, WriteResultCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, charUuid);
        if (characteristic == null || data == null) {
            BleException error = connection == null ? new BleException(ERROR_NOT_CONNECTED, "device not connected")
                    : new BleException(ERROR_NO_CHARACTERISTIC, "characteristic not found");
            mainHandler.post(() -> callback.onFailure(error));
            return;
        }
        // Split packets are mtu - 3 bytes, the ATT write header taking 3 bytes. With the default
        // 23 that is 20, so 45 bytes become 20, 20 and 5. Unsplit, a single packet of the whole
        // data is made; the max(1, …) keeps the step positive for empty data.
        int size = split ? Math.max(1, mtu - 3) : Math.max(1, data.length);
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += size) {
            packets.add(java.util.Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        // Empty data makes the loop add nothing, so the empty array is sent as one packet.
        if (packets.isEmpty()) {
            packets.add(data);
        }
        SplitWrite splitWrite = new SplitWrite(connection, characteristic, packets, sendNextWhenLastSuccess, intervalMillis, callback);
        // Stored by characteristic UUID so onCharacteristicWrite can route confirmations to it. A
        // new split write on the same UUID replaces an older one.
        connection.splitWrites.put(characteristic.getUuid(), splitWrite);
        splitWrite.sendNext();
    }

    /** The packets of one write, sent one after another. */
    private final class SplitWrite {
        final Connection connection;
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final boolean waitForSuccess;
        final long intervalMillis;
        final WriteResultCallback callback;
        int next;
        int written;

        SplitWrite(Connection connection, BluetoothGattCharacteristic characteristic, List<byte[]> packets,
                   boolean waitForSuccess, long intervalMillis, WriteResultCallback callback) {
            this.connection = connection;
            this.characteristic = characteristic;
            this.packets = packets;
            this.waitForSuccess = waitForSuccess;
            this.intervalMillis = intervalMillis;
            this.callback = callback;
        }

        void sendNext() {
            // All packets handed on. Removal uses (key, this), so a newer SplitWrite on the same
            // UUID is not removed.
            if (next >= packets.size()) {
                connection.splitWrites.remove(characteristic.getUuid(), this);
                return;
            }
            // next counts packets handed on, 1-based. With 3 packets the first call sends
            // packets.get(0) and reports number 1.
            int current = ++next;
            characteristic.setValue(packets.get(current - 1));
            if (!connection.gatt.writeCharacteristic(characteristic)) {
                connection.splitWrites.remove(characteristic.getUuid(), this);
                mainHandler.post(() -> callback.onWriteFailure(new BleException(ERROR_OPERATION, "write not started"),
                        current, packets.size()));
                return;
            }
            // Without waiting for confirmation, the next packet is timed from this hand-off. No
            // timer is set after the last packet.
            if (!waitForSuccess && next < packets.size()) {
                mainHandler.postDelayed(this::sendNext, intervalMillis);
            }
        }

        void onWritten(int status, byte[] value) {
            // Waiting mode has only one packet in flight, so next is the packet being confirmed.
            // Otherwise confirmations are counted separately in written, since next may already be
            // ahead.
            int current = waitForSuccess ? next : ++written;
            int total = packets.size();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                connection.splitWrites.remove(characteristic.getUuid(), this);
                mainHandler.post(() -> callback.onWriteFailure(new BleException(ERROR_GATT, "gatt status " + status), current, total));
                return;
            }
            mainHandler.post(() -> callback.onWriteSuccess(current, total, value));
            // In waiting mode each confirmation sends the next packet, after intervalMillis if
            // positive. After the last one, sendNext finds nothing left and removes this write.
            if (waitForSuccess) {
                if (intervalMillis > 0) {
                    mainHandler.postDelayed(this::sendNext, intervalMillis);
                } else {
                    sendNext();
                }
            } else if (current >= total) {
                // In timed mode the write is complete once as many confirmations as packets have
                // arrived.
                connection.splitWrites.remove(characteristic.getUuid(), this);
            }
        }
    }

    private Connection connected(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getAddress());
        // Needs a GATT handle and a discovered link; anything less returns null, which callers
        // report as not connected.
        return connection != null && connection.state == STATE_CONNECTED && connection.gatt != null ? connection : null;
    }

    private static BluetoothGattCharacteristic characteristic(Connection connection, String serviceUuid, String charUuid) {
        if (connection == null) {
            return null;
        }
        // UUID.fromString throws IllegalArgumentException on a malformed string, and that is not
        // caught here.
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
    }

    private void failRead(BleReadCallback callback, Connection connection) {
        postReadFailure(callback, connection == null
                ? new BleException(ERROR_NOT_CONNECTED, "device not connected")
                : new BleException(ERROR_NO_CHARACTERISTIC, "characteristic not found"));
    }

    private void postReadFailure(BleReadCallback callback, BleException error) {
        if (callback != null) {
            mainHandler.post(() -> callback.onReadFailure(error));
        }
    }

    /** One GATT link and the callbacks waiting on it. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleConnectCallback callback;
        final Map<UUID, BleReadCallback> readCallbacks = new ConcurrentHashMap<>();
        final Map<UUID, BleReadCallback> notifyCallbacks = new ConcurrentHashMap<>();
        final Map<UUID, BleWriteCallback> writeCallbacks = new ConcurrentHashMap<>();
        final Map<UUID, PacketCallback> packetCallbacks = new ConcurrentHashMap<>();
        final Map<UUID, PacketCallback> descriptorCallbacks = new ConcurrentHashMap<>();
        final Map<UUID, SplitWrite> splitWrites = new ConcurrentHashMap<>();
        volatile MtuPacketCallback mtuCallback;
        volatile BluetoothGatt gatt;
        volatile int state = STATE_DISCONNECTED;
        volatile boolean activeDisconnect;

        Connection(BleDevice device, BleConnectCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Keeps the handle Android reports for this link, which later requests and close use.
            this.gatt = gatt;
            if (callback instanceof ConnectCallback) {
                mainHandler.post(() -> ((ConnectCallback) callback).onConnectionStateChange(gatt, status, newState));
            }
            // Only a successful connect starts service discovery. Connected with a failed status
            // falls through and is ignored, like the connecting and disconnecting states.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onConnected(device, gatt, status);
                    }
                    // A ConnectCallback starts the discovery itself from onConnectionStateChange.
                    if (!(callback instanceof ConnectCallback)) {
                        // Without a ConnectCallback, discovery starts right after onConnected on
                        // the main thread, and onConnectSuccess follows only when it completes.
                        gatt.discoverServices();
                    }
                });
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            // Captured before the reset. A link dropped before discovery finished counts as a
            // failed connect, not a disconnect.
            boolean wasConnected = state == STATE_CONNECTED;
            state = STATE_DISCONNECTED;
            gatt.close();
            // The (key, this) form leaves a newer Connection stored by a later connect for the
            // same address in place.
            connections.remove(device.getAddress(), this);
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (wasConnected) {
                    callback.onDisConnected(activeDisconnect, device, gatt, status);
                } else {
                    callback.onConnectFail(device, new BleException(ERROR_GATT, "gatt status " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (callback instanceof ConnectCallback) {
                mainHandler.post(() -> ((ConnectCallback) callback).onServicesDiscovered(gatt, status));
            }
            // Failed discovery disconnects. The following state change, with state never set to
            // connected, reports onConnectFail.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            // Only from here do connected() and isConnected accept this link.
            state = STATE_CONNECTED;
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onConnectSuccess(device, gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Removed, so each read gets one answer; a result with no waiting callback is dropped.
            BleReadCallback read = readCallbacks.remove(characteristic.getUuid());
            if (read == null) {
                return;
            }
            byte[] value = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mainHandler.post(() -> read.onReadSuccess(value));
            } else {
                postReadFailure(read, new BleException(ERROR_GATT, "gatt status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // A notified value goes to both a listen callback and a setNotify callback registered
            // on the same UUID.
            BleReadCallback listener = notifyCallbacks.get(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (listener != null) {
                mainHandler.post(() -> listener.onReadSuccess(value));
            }
            PacketCallback packetCallback = packetCallbacks.get(characteristic.getUuid());
            if (packetCallback != null) {
                mainHandler.post(() -> packetCallback.onData(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only descriptor writes started by setNotify are tracked; the untracked write from
            // listen finds nothing here and returns.
            PacketCallback callback = descriptorCallbacks.remove(descriptor.getCharacteristic().getUuid());
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mainHandler.post(callback::onComplete);
            } else {
                mainHandler.post(() -> callback.onError(new BleException(ERROR_GATT, "gatt status " + status)));
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Cleared before the check so each request gets one answer. The mtu parameter shadows
            // the manager's field, and the field is not updated.
            MtuPacketCallback callback = mtuCallback;
            mtuCallback = null;
            if (callback == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mainHandler.post(() -> callback.onMtuChanged(mtu));
            } else {
                mainHandler.post(() -> callback.onError(new BleException(ERROR_GATT, "gatt status " + status)));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Plain writes are matched first. Only when none waits is the confirmation passed to
            // the split write on that UUID, along with the value just written.
            BleWriteCallback write = writeCallbacks.remove(characteristic.getUuid());
            if (write == null) {
                SplitWrite splitWrite = splitWrites.get(characteristic.getUuid());
                if (splitWrite != null) {
                    splitWrite.onWritten(status, characteristic.getValue());
                }
                return;
            }
            byte[] value = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mainHandler.post(() -> write.onWriteSuccess(1, 1, value));
            } else {
                mainHandler.post(() -> write.onWriteFailure(new BleException(ERROR_GATT, "gatt status " + status)));
            }
        }
    }
}
