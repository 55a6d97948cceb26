package app.core;

import android.os.ParcelUuid;

/**
 * Service UUIDs looked for in BLE advertisements: SERVICE_UUID is the GAIA service that the
 * earbuds' GATT link (BaseBleService) talks to.
 */
public final class BluetoothUuids {
    public static final ParcelUuid SERVICE_UUID = new ParcelUuid(BaseBleService.GAIA_SERVICE);
}
