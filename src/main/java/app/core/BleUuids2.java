/*
 * Bluetooth LE UUID constants in the standard base-UUID form: a data service with command and
 * notify characteristics, plus the Battery Service, its Battery Level characteristic and the
 * client configuration descriptor.
 */
package app.core;

import java.util.UUID;

public interface BleUuids2 {

    UUID dataService = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    UUID commandCharacteristic = UUID.fromString("00002BB0-0000-1000-8000-00805f9b34fb");
    UUID notifyCharacteristic = UUID.fromString("00002BB1-0000-1000-8000-00805f9b34fb");

    UUID batteryService = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    UUID batteryLevelCharacteristic = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    UUID clientConfigDescriptor = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
