package app.core;

import java.util.UUID;

/**
 * The first-generation earbuds' OTA GATT service, its data characteristic (written to and
 * notifying) and the client configuration descriptor that turns its notifications on.
 */
public class GattUuids {
  public static final UUID SERVICE_UUID = BleUuids.firstUuid;

  public static final UUID CHARACTERISTIC_UUID = BleUuids.secondUuid;

  public static final UUID NOTIFY_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
