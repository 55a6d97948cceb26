/*
 * Ties one classic Bluetooth device to PairService and its BLE link. bindService turns the device
 * address into bleKey and binds the service; once it connects, the LE listener is registered and
 * updateDevice resolves the matching PairFilterDevice and BleDevice, then runs onReady. Later LE
 * connects repeat that lookup, and a disconnect of the same device runs onDisconnected. Packet
 * sends and syncBleDevice find the GATT connection by bleKey and do nothing until the service is
 * bound and a connection exists.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.pair.twogen.PairController;

public class CsrSettingOperator {
    public Context context;
    public BluetoothDevice device;
    public PairFilterDevice pairDevice;
    public BleDevice bleDevice;
    /**
     * Shared lookup key for both the BLE device map and the GATT connection map, derived from the
     * classic device's address.
     */
    public String bleKey;
    public PairService pairService;

    public Runnable onDisconnected;
    public Runnable onReady;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger2.log("CsrSettingOperator", "onServiceConnected: ");
            // The cast holds only for a local, same-process binding of PairService.
            pairService = ((PairService.LocalBinder) iBinder).getService();
            // The listener is added only after pairService is set, so its callbacks can rely on
            // the service being present.
            pairService.getPairManager().addLeListener(connectionListener);

            updateDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public LeConnectionListener connectionListener = new LeConnectionListener() {
        @Override
        public void onLeConnected(PairFilterDevice device, BleDevice bleDevice) {
            Logger2.log("CsrSettingOperator", "actionLeConnected: ");
            updateDevice();
        }

        @Override
        public void onLeDisconnected(PairFilterDevice device, BleDevice bleDevice) {
            Logger2.log("CsrSettingOperator", "actionLeDisconnected: ");
            // Needs the device stored by bindService; disconnect events for other devices are
            // ignored.
            if (CsrSettingOperator.this.device.equals(device.classicDevice)
                    && onDisconnected != null) {
                onDisconnected.run();
            }
        }
    };

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public PairFilterDevice getPairDevice() {
        return pairDevice;
    }

    public void bindService(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
        bleKey = PairController.normalizeAddress(device.getAddress());
        Logger2.log("CsrSettingOperator", "init: bleKey = " + bleKey);

        context.bindService(
                new Intent(context, PairService.class), serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public void bindWithDisconnectCallback(Context context,
                                           BluetoothDevice device,
                                           Runnable onDisconnected) {
        bindService(context, device);
        // The callback is stored after the bind request, so only events arriving after this method
        // returns can see it.
        this.onDisconnected = onDisconnected;
    }

    public void bindWithCallbacks(Context context,
                                  BluetoothDevice device,
                                  Runnable onDisconnected,
                                  Runnable onReady) {
        bindWithDisconnectCallback(context, device, onDisconnected);
        // onReady must be set before onServiceConnected runs updateDevice, or the first ready
        // signal is missed.
        this.onReady = onReady;
    }

    /**
     * Pushes the cached bleDevice, which may be null, into the GATT connection for bleKey. It is a
     * no-op when the service or the connection is missing.
     */
    public void syncBleDevice() {
        if (pairService != null) {
            PairController.GattConnection connection =
                    (PairController.GattConnection) pairService.getPairManager().getGattConnections().get(bleKey);
            if (connection != null) {
                connection.setBleDevice(bleDevice);
            }
        }
    }

    /** Drops the BLE link to the earbuds (after they were reset). */
    public void disconnect() {
        // Only a device already resolved by updateDevice can be disconnected; before that this
        // does nothing.
        if (bleDevice != null) {
            BleConnectionManager.getInstance().disconnect(bleDevice);
        }
    }

    public void unbind() {
        // The listener was added only on connection, so it is removed only if the service ever
        // connected.
        if (pairService != null) {
            pairService.getPairManager().removeLeListener(connectionListener);
        }

        // Requires an earlier bindService call, since that is where context is set.
        context.unbindService(serviceConnection);
    }

    /**
     * Requires pairService, so it runs only from the connection callback and from LE events. When
     * bleKey has no entry, the previous pairDevice and bleDevice remain (null on the first run),
     * yet onReady still runs, so callers must check getPairDevice.
     */
    public final void updateDevice() {
        PairFilterDevice filterDevice =
                (PairFilterDevice) pairService.getPairManager().getBleDeviceMap().get(bleKey);
        if (filterDevice != null) {
            pairDevice = filterDevice;
            bleDevice = BleManager.getInstance().findBleDevice(pairDevice.bleDevice);
        }
        // Logs "null" when no device matched bleKey.
        Logger2.log("CsrSettingOperator", "" + filterDevice);

        if (onReady != null) {
            onReady.run();
        }
    }

    public void sendPacket(byte[] packet,
                           BleDevice bleDevice,
                           String packetId,
                           String packetName,
                           PacketCallback2 callback) {
        // Without a bound service or a GATT connection for bleKey, the packet is dropped and the
        // callback is never called.
        if (pairService != null) {
            PairController.GattConnection connection =
                    (PairController.GattConnection) pairService.getPairManager().getGattConnections().get(bleKey);
            if (connection != null) {
                connection.writeData(packet, bleDevice, packetId, packetName, callback, 0, true);
            }
        }
    }

    public void sendPacketWithResponse(byte[] packet,
                                       BleDevice bleDevice,
                                       String packetId,
                                       String packetName,
                                       boolean ignore,
                                       PacketCallback2 callback) {
        if (pairService != null) {
            PairController.GattConnection connection =
                    (PairController.GattConnection) pairService.getPairManager().getGattConnections().get(bleKey);
            if (connection != null) {
                // Unlike sendPacket, this goes through write, passing the ignore flag along with
                // fixed extra arguments.
                connection.write(
                        packet, bleDevice, packetId, packetName, callback, 0, true, ignore, true, 0L);
            }
        }
    }
}
