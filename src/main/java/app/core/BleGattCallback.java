/*
 * Abstract callback surface for one Bluetooth GATT device. Subclasses supply the device address
 * and name. They react to connection changes, service discovery, characteristic reads, writes and
 * changes, descriptor writes, bonding, scan results, timeouts and errors. It extends
 * BaseGattCallback and adds no state or behavior of its own, so the order of these calls is set by
 * whatever invokes them.
 */
package app.core;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DisconnectStatus;

import java.util.UUID;

public abstract class BleGattCallback extends BaseGattCallback {
    public abstract String getDeviceAddress();

    public abstract String getDeviceName();

    public abstract void handleMessage(Message msg);

    public abstract void onCharacteristicChanged(UUID serviceId, UUID charId, byte[] data);

    public abstract void onCharacteristicRead(BluetoothGatt gatt, int status, DeviceGattService service);

    /**
     * The characteristic is identified by its service UUID together with its own UUID, the same
     * pair used by the change and write callbacks.
     */
    public abstract void onCharacteristicStatus(CharacteristicStatus status, UUID serviceId, UUID charId);

    public abstract void onCharacteristicWrite(UUID serviceId, UUID uuid, byte[] value);

    public abstract void onConnected(BluetoothGatt gatt);

    /**
     * Receives both the mapped DeviceConnectState and the raw status and newState integers, so an
     * implementation can branch on either form.
     */
    public abstract void onConnectionStateChange(BluetoothGatt gatt, DeviceConnectState connectState, int status, int newState);

    public abstract void onConnectionTimeout();

    public abstract void onDataWrite(UUID serviceId, UUID charId, byte[] data, com.calrovia.ble.b.a.c callback);

    public abstract boolean onDescriptorWrite(UUID serviceId, int uuid, byte[] value);

    public abstract void onDeviceBonded(GattMessage message);

    public abstract void onDeviceConnected(GattMessage message);

    public abstract void onDeviceDisconnected(GattMessage message);

    public abstract void onDeviceNameChanged(String name);

    public abstract void onDisconnected(DisconnectStatus status);

    public abstract void onError(String msg);

    public abstract void onScanResult(GattMessage message);

    public abstract void onServiceDiscovered();
}
