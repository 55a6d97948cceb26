package com.torsazo.companion.ticpod.ota.csr.twogen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.R;
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.core.LocalBroadcastHelper;
import app.core.OtaSuccessFragment2;
import app.core.StandardOtaFragment;
import app.core.UpgradeProgressFragment;

/**
 * J58: earbud firmware update. With a newer firmware the screen shows it; continue leads the
 * standard earbuds to the guide, and once the scan finds them in the case the upgrade page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Ticpod2OtaActivityTest {

    @Test
    public void aNewerFirmwareLeadsThroughTheGuideToTheUpgradePage() {
        Application app = RuntimeEnvironment.getApplication();
        GaiaGattBleService.GattService gatt =
                Robolectric.buildService(GaiaGattBleService.GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.GattService.class), gatt.onBind(new Intent()));
        GaiaBleHub.getInstance().getPresenter().init(app, GaiaGattBleService.GattService.class);
        GaiaBleHub.getInstance().getPresenter().bindGaiaService();
        shadowOf(Looper.getMainLooper()).idle();

        CheckUpdateResponse update = new CheckUpdateResponse();
        update.number = "1b";
        update.changelog = "Better sound";
        BluetoothDevice earbuds = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:01:02:03");
        // The intent TicpodSettingsFragment builds through Ticpod2OtaActivity.launch.
        Intent intent = new Intent(app, Ticpod2OtaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param", update);
        intent.putExtra("param2", earbuds);
        intent.putExtra("ota_file", new File(app.getCacheDir(), "none.bin"));
        intent.putExtra("type", 4);
        Ticpod2OtaActivity activity = Robolectric.buildActivity(Ticpod2OtaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(OtaSuccessFragment2.class));

        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(StandardOtaFragment.class));

        // What PairController broadcasts when the scan sees the earbuds.
        byte[] advertised = {(byte) 0xA7, (byte) 0xFD,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, 0x03,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, 0x04,
                80, 80, 60, 0x13, 0x5A, 0x01, 0x03, 0x07, 0x00, 0x00, 0x00, 0x02};
        BluetoothDevice ble = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        Intent found = new Intent("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO");
        found.putExtra("fast_pair_device",
                new PairFilterDevice(null, new GaiaBleHub.BleScanner.ScannedDevice(-50, 45, advertised, ble)));
        LocalBroadcastHelper.getInstance(app).sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(UpgradeProgressFragment.class));
    }
}
