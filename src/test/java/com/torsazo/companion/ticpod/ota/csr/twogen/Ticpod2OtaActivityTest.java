package com.torsazo.companion.ticpod.ota.csr.twogen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;
import com.torsazo.ticpod.EarbudGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.LocalBroadcastHelper;
import app.core.OtaSuccessFragment;
import app.core.OtaSuccessFragment2;
import app.core.StandardOtaFragment;
import app.core.UpgradeProgressFragment;

/**
 * J58: earbud firmware update. With a newer firmware the screen shows it; continue leads the
 * standard earbuds to the guide, and once the scan finds them in the case the upgrade page sends
 * the image over the GAIA link to one earbud and then the other, shows the progress, and ends on
 * the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class Ticpod2OtaActivityTest {

    private final GaiaBleHub.GaiaPresenter presenter = GaiaBleHub.getInstance().getPresenter();

    @Test
    public void theImageGoesToBothEarbudsAndTheUpdateEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GaiaGattBleService.GattService gatt =
                Robolectric.buildService(GaiaGattBleService.GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.GattService.class), gatt.onBind(new Intent()));
        presenter.init(app, GaiaGattBleService.GattService.class);
        presenter.bindGaiaService();
        shadowOf(Looper.getMainLooper()).idle();

        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        File firmware = new File(app.getCacheDir(), "TicPods2.bin");
        Files.write(firmware.toPath(), image);
        CheckUpdateResponse update = new CheckUpdateResponse();
        update.number = "1b";
        update.changelog = "Better sound";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice earbuds = adapter.getRemoteDevice("AA:BB:CC:01:02:03");
        // The intent TicpodSettingsFragment builds through Ticpod2OtaActivity.launch.
        Intent intent = new Intent(app, Ticpod2OtaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param", update);
        intent.putExtra("param2", earbuds);
        intent.putExtra("ota_file", firmware);
        intent.putExtra("type", 4);
        Ticpod2OtaActivity activity = Robolectric.buildActivity(Ticpod2OtaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(OtaSuccessFragment2.class));

        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(StandardOtaFragment.class));

        BluetoothDevice leftBle = adapter.getRemoteDevice("11:22:33:44:55:66");
        BluetoothDevice rightBle = adapter.getRemoteDevice("11:22:33:44:55:67");
        EarbudGatt left = EarbudGatt.at(leftBle);
        EarbudGatt right = EarbudGatt.at(rightBle);
        // What PairController does when its GAIA scan sees an earbud in the case: connect the GAIA
        // link and tell the screen; between the earbuds it drops the link and scans again.
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                presenter.disconnect();
            }
        }, new IntentFilter("com.torsazo.ticpod2gen.ACTION_TRIGGER_GAIA_LR_CONNECTION"));
        seen(app, leftBle, 0x03, 0x04);
        assertNotNull(activity.findFragment(UpgradeProgressFragment.class));

        TextView percent = activity.findViewById(R.id.tvPercent);
        boolean[] progressShown = new boolean[1];
        runUntil(() -> {
            if (presenter.isDisconnected()) {
                if (activity.secondStage) {
                    seen(app, rightBle, 0x04, 0x03);
                } else {
                    seen(app, leftBle, 0x03, 0x04);
                }
            }
            String shown = percent.getText().toString();
            progressShown[0] |= shown.matches("[0-9.]+") && Double.parseDouble(shown) > 0
                    && Double.parseDouble(shown) < 100;
            return activity.findFragment(OtaSuccessFragment.class) != null;
        });
        assertTrue(progressShown[0]);
        assertArrayEquals(image, left.firmware);
        assertArrayEquals(image, right.firmware);
    }

    /** The scan sees the earbud whose classic address ends in mine, paired with the other. */
    private void seen(Application app, BluetoothDevice ble, int mine, int other) {
        byte[] advertised = {(byte) 0xA7, (byte) 0xFD,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, (byte) mine,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, (byte) other,
                80, 80, 60, 0x13, 0x5A, 0x01, 0x03, 0x07, 0x00, 0x00, 0x00, 0x02};
        presenter.sendMessage(ble.getAddress());
        Intent found = new Intent("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO");
        found.putExtra("fast_pair_device",
                new PairFilterDevice(null, new GaiaBleHub.BleScanner.ScannedDevice(-50, 45, advertised, ble)));
        LocalBroadcastHelper.getInstance(app).sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real and screen time pass (the screen's clock twice as fast) until done, at most a minute. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("the update did not end in time", done.getAsBoolean());
    }
}
