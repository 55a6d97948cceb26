/*
 * Holds one BluetoothGatt at a time in volatile fields, together with the link state and a ready
 * flag that are shared between callers and GATT callbacks. State changes, GATT readiness, GAIA
 * support, GAIA readiness, MTU changes and incoming GAIA packets are posted as messages to every
 * registered Handler. Setup runs in a fixed order: connect, the connected callback, service
 * discovery, then the write of the response characteristic's notification descriptor. isReady
 * turns true only after that write succeeds. Binding returns a ServiceBinder wrapping this
 * service.
 */
package app.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GATT side of BluetoothService: connects by address, discovers the services, turns on the
 * GAIA response notifications, writes GAIA packets to the command characteristic and hands what
 * comes back to the handlers. Subclasses get every GATT callback through the on* methods.
 */
public abstract class BaseBleService extends Service implements BluetoothService {
    /**
     * These UUIDs are looked up after discovery: the command characteristic is what sendData
     * writes, and the response characteristic is what notifies back.
     */
    public static final UUID GAIA_SERVICE = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5");
    public static final UUID GAIA_COMMAND = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5");
    public static final UUID GAIA_RESPONSE = UUID.fromString("00001102-d102-11e1-9b23-00025b00a5a5");
    /**
     * This is the descriptor on the response characteristic that onServicesDiscovered writes
     * ENABLE_NOTIFICATION_VALUE to; a successful write of it marks the link ready.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Copy-on-write, so sendToHandlers can iterate on the GATT callback thread while other threads
     * add or remove handlers.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final IBinder binder = new ServiceBinder(this);
    /**
     * These are volatile because GATT callbacks write them while callers on other threads read
     * them.
     */
    private volatile BluetoothGatt gatt;
    private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Set only when the response descriptor write succeeds, and cleared by setState on every state
     * except connected.
     */
    private volatile boolean ready;
    /**
     * These two flags are only stored and returned; nothing in this class acts on them.
     */
    private volatile boolean upgrading;
    private volatile boolean upgradeRecord;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    @Override
    public BluetoothDevice getDevice() {
        BluetoothGatt gatt = getGatt();
        return gatt == null ? null : gatt.getDevice();
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public void addHandler(Handler handler) {
        // The contains check prevents duplicates, so a handler added twice still gets each message
        // once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    protected void sendToHandlers(int what, int arg1, Object obj) {
        for (Handler handler : handlers) {
            // Each handler gets its own Message: arg1 carries the MTU, and obj carries the new
            // state or the packet bytes.
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    @Override
    public boolean isReady() {
        // Both checks are needed because close() resets connectionState without going through
        // setState, which can leave ready true.
        return ready && connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public boolean isUpgrading() {
        return upgrading;
    }

    @Override
    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    @Override
    public boolean hasUpgradeRecord() {
        return upgradeRecord;
    }

    @Override
    public void setUpgradeRecord(boolean record) {
        upgradeRecord = record;
    }

    @Override
    public boolean isProModel() {
        BluetoothDevice device = getDevice();
        String name = device == null ? null : device.getName();
        return TicPodHelper.isTicPods2Pro(name) || TicPodHelper.isTicPods2ProPlus(name);
    }

    private void setState(int state) {
        connectionState = state;
        // Connecting and disconnecting also clear ready, so after a reconnect the descriptor write
        // must succeed again before isReady is true.
        if (state != BluetoothProfile.STATE_CONNECTED) {
            ready = false;
        }
        sendToHandlers(MSG_CONNECTION_STATE, 0, state);
    }

    @Override
    public boolean connect(String address) {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing adapter and a null or malformed address are rejected before any existing link
        // is touched.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The previous GATT is closed first so only one connection is held; close itself sends no
        // message to handlers.
        close();
        setState(BluetoothProfile.STATE_CONNECTING);
        // A direct attempt (autoConnect false) over LE; the outcome arrives in
        // gattCallback.onConnectionStateChange.
        gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        // When connectGatt gives null, handlers hear connecting followed by disconnected.
        if (gatt == null) {
            setState(BluetoothProfile.STATE_DISCONNECTED);
            return false;
        }
        return true;
    }

    @Override
    public void disconnect() {
        if (gatt != null) {
            // Reported before any callback confirms it; the disconnected callback later closes the
            // GATT, clears the field and reports disconnected.
            setState(BluetoothProfile.STATE_DISCONNECTING);
            gatt.disconnect();
        }
    }

    @Override
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // Handlers are not told here; handleBluetoothOff calls setState afterwards for that
        // reason.
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /** Bluetooth went off: the link is gone without a callback, so it is closed and reported down. */
    @Override
    public void handleBluetoothOff() {
        close();
        setState(BluetoothProfile.STATE_DISCONNECTED);
    }

    /** One write at a time: the command characteristic holds the value until it is written. */
    @Override
    public synchronized boolean sendData(byte[] data) {
        // A local copy, because the disconnected callback on another thread may null the field
        // mid-call.
        BluetoothGatt current = gatt;
        BluetoothGattService service = current == null ? null : current.getService(GAIA_SERVICE);
        BluetoothGattCharacteristic command = service == null ? null : service.getCharacteristic(GAIA_COMMAND);
        // Fails while not connected, and before discovery has found the GAIA command
        // characteristic.
        if (command == null || connectionState != BluetoothProfile.STATE_CONNECTED) {
            return false;
        }
        command.setValue(data);
        // A true result only means the write was started; its outcome arrives in
        // onCharacteristicWrite.
        return current.writeCharacteristic(command);
    }

    /**
     * Each of these hooks is called after this class has done its own handling of the same
     * callback.
     */
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(BluetoothProfile.STATE_CONNECTED);
                // Discovery starts right away; onServicesDiscovered continues the setup.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The callback's own GATT is closed, but the field is cleared only if it still
                // holds that GATT. This keeps a late callback from an old link from wiping a newer
                // connection made by connect().
                gatt.close();
                if (BaseBleService.this.gatt == gatt) {
                    BaseBleService.this.gatt = null;
                }
                setState(BluetoothProfile.STATE_DISCONNECTED);
            }
            // Subclasses see every state, including connecting and disconnecting, which this class
            // itself ignores.
            BaseBleService.this.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // GATT ready follows any successful discovery; GAIA support is sent only when the
                // response characteristic exists.
                sendToHandlers(MSG_GATT_READY, 0, null);
                BluetoothGattService gaia = gatt.getService(GAIA_SERVICE);
                BluetoothGattCharacteristic response = gaia == null ? null : gaia.getCharacteristic(GAIA_RESPONSE);
                if (response != null) {
                    sendToHandlers(MSG_GAIA_SUPPORT, 0, null);
                    // On Android both the local notification switch and the descriptor write are
                    // needed before notifications are delivered.
                    gatt.setCharacteristicNotification(response, true);
                    BluetoothGattDescriptor config = response.getDescriptor(CLIENT_CONFIG);
                    if (config != null) {
                        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(config);
                    }
                }
            }
            BaseBleService.this.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BaseBleService.this.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BaseBleService.this.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only response notifications reach handlers, with the raw value bytes in obj.
            if (GAIA_RESPONSE.equals(characteristic.getUuid())) {
                sendToHandlers(MSG_GAIA_PACKET, 0, characteristic.getValue());
            }
            BaseBleService.this.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BaseBleService.this.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only a successful write of the response characteristic's descriptor sets ready.
            if (status == BluetoothGatt.GATT_SUCCESS && GAIA_RESPONSE.equals(descriptor.getCharacteristic().getUuid())) {
                ready = true;
                sendToHandlers(MSG_GAIA_READY, 0, null);
            }
            BaseBleService.this.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendToHandlers(MSG_MTU_CHANGED, mtu, null);
            }
        }
    };
}
