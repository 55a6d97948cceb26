/*
 * Sorts the services found on a BLE device into queues of characteristics by what each can do. The
 * constructor runs parseServices once and stores its result, and callers then read the queues
 * through getters. Only services whose UUID BleDeviceManager supports, or that match one of three
 * service constants, are kept. The queues are public and returned live, so changes made by any
 * holder are seen by all.
 */
package app.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint({"NewApi"})
public class DeviceGattService {
    // UUIDs of accepted services, in list order; a null UUID is not added.
    public List<UUID> serviceUuids = new ArrayList();
    public Queue<BluetoothGattCharacteristic> readCharacteristics = new LinkedList();
    public Queue<BluetoothGattCharacteristic> writeCharacteristics = new LinkedList();
    public Queue<BluetoothGattCharacteristic> enableCharacteristics = new LinkedList();
    // Every characteristic of an accepted service, whatever its properties. A characteristic can
    // also sit in the read, write and enable queues at once.
    public Queue<BluetoothGattCharacteristic> allCharacteristics = new LinkedList();
    // Result of the constructor's parse; it is not recomputed if parseServices is called again.
    public boolean discoveredSucceed;

    public DeviceGattService(List<BluetoothGattService> list) {
        this.discoveredSucceed = parseServices(list);
    }

    // Returns true once a characteristic with at least one descriptor was found
    public final boolean parseServices(List<BluetoothGattService> list) {
        // Queues are appended to and never cleared, so a second call adds the same characteristics
        // again. A null or empty list adds nothing and returns false.
        boolean found = false;
        if (list != null && list.size() != 0) {
            for (BluetoothGattService bluetoothGattService : list) {
                // A service is accepted if any of four UUID checks passes; all other services are
                // ignored along with their characteristics.
                if (BleDeviceManager.getInstance().isSupportedService(bluetoothGattService.getUuid()) || BleConstants.SERVICE_UUID.equals(bluetoothGattService.getUuid()) || CharacteristicUuids.serviceUuid.equals(bluetoothGattService.getUuid()) || BleUuids3.batteryService.equals(bluetoothGattService.getUuid())) {
                    if (bluetoothGattService.getUuid() != null) {
                        this.serviceUuids.add(bluetoothGattService.getUuid());
                    }
                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                        this.allCharacteristics.add(bluetoothGattCharacteristic);
                        if (GattCharacteristicUtils.isReadable(bluetoothGattCharacteristic)) {
                            this.readCharacteristics.add(bluetoothGattCharacteristic);
                        }
                        if (GattCharacteristicUtils.isWritable(bluetoothGattCharacteristic)) {
                            this.writeCharacteristics.add(bluetoothGattCharacteristic);
                        }
                        if (bluetoothGattCharacteristic.getDescriptors() != null) {
                            for (BluetoothGattDescriptor descriptor : bluetoothGattCharacteristic.getDescriptors()) {
                                // Only a client characteristic configuration descriptor on a
                                // notifiable characteristic puts it in the enable queue; the read
                                // and write queues are filled without regard to descriptors.
                                if (descriptor.getUuid().equals(BleConstants.CLIENT_CHARACTERISTIC_CONFIG) && GattCharacteristicUtils.isNotifiable(bluetoothGattCharacteristic)) {
                                    this.enableCharacteristics.add(bluetoothGattCharacteristic);
                                }
                                // Set for any descriptor, not only the configuration one. A
                                // service with descriptors but no notifiable characteristic still
                                // yields true with an empty enable queue.
                                found = true;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    @Override
    public String toString() {
        return "LSDeviceGattService [gattServices=" + this.serviceUuids + ", readCharacteristics=" + this.readCharacteristics + ", writeCharacteristics=" + this.writeCharacteristics + ", enableCharacteristics=" + this.enableCharacteristics + ", isDiscoveredSucceed=" + this.discoveredSucceed + "]";
    }

    public List<UUID> getServiceUuids() {
        return this.serviceUuids;
    }

    public Queue<BluetoothGattCharacteristic> getReadCharacteristics() {
        return this.readCharacteristics;
    }

    public Queue<BluetoothGattCharacteristic> getWriteCharacteristics() {
        return this.writeCharacteristics;
    }

    public Queue<BluetoothGattCharacteristic> getEnableCharacteristics() {
        return this.enableCharacteristics;
    }

    public Queue<BluetoothGattCharacteristic> getAllCharacteristics() {
        return this.allCharacteristics;
    }

    // The fields are public and may be reassigned, so this and hasEnableCharacteristics guard
    // against null as well as empty.
    public boolean hasReadCharacteristics() {
        return this.readCharacteristics != null && this.readCharacteristics.size() != 0;
    }

    public boolean hasEnableCharacteristics() {
        return this.enableCharacteristics != null && this.enableCharacteristics.size() != 0;
    }

    // Replaces the queue reference without copying. A null argument makes hasEnableCharacteristics
    // return false.
    public void setEnableCharacteristics(Queue<BluetoothGattCharacteristic> ad) {
        this.enableCharacteristics = ad;
    }

    public boolean isDiscoveredSucceed() {
        return this.discoveredSucceed;
    }
}
