/*
 * Holds the standard Bluetooth Battery Service UUID and its Battery Level characteristic UUID.
 */
package app.core;

import java.util.UUID;

public final class BleUuids3 {
    public static final UUID batteryService = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID batteryLevel = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
}
