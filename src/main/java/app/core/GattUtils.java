package app.core;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

/**
 * Lookups in a connected device's GATT table.
 */
public class GattUtils {

    /**
     * The first characteristic with the given UUID in any of the services, or null.
     */
    public static BluetoothGattCharacteristic findCharacteristic(List<BluetoothGattService> services, UUID uuid) {
        if (services == null || uuid == null) {
            return null;
        }
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }
}
