package app.core;

import android.content.Context;
import android.content.Intent;

import com.torsazo.wear.companion.setup.qr.ScanQrActivity;

/**
 * Opens watch pairing from the add-device list: a new watch is paired by scanning its QR code,
 * as the dashboard's "pair new device" does.
 */
public class VmPageHelper {
    public static void open(Context context) {
        Intent intent = new Intent(context, ScanQrActivity.class);
        intent.putExtra(ScanQrActivity.CAN_LOGOUT, false);
        context.startActivity(intent);
    }
}
