package com.torsazo.companion.ticpod.ota.csr.twogen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudGatt;
import com.torsazo.ticpod.EarbudHome;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.DeviceRegistry;
import app.core.OtaSuccessFragment;
import app.core.OtaSuccessFragment2;
import app.core.StandardOtaFragment;
import app.core.TicPodHelper;
import app.core.UpgradeProgressFragment;

/**
 * J58: earbud firmware update, from the home's earbud card: its settings open the earbuds'
 * settings, whose update entry opens the update screen with the downloaded firmware once the pair
 * service has linked the earbuds. With a newer firmware the screen shows it; continue leads the
 * standard earbuds to the guide, and once the pair service's scan finds them in the case the upgrade page sends
 * the image over the GAIA link to one earbud and then the other, shows the progress, and ends on
 * the success page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ticpod2OtaActivityTest.OneDevicePerAddress.class)
public class Ticpod2OtaActivityTest {

    /**
     * The phone's Bluetooth: an earbud made from the address bytes of an advertisement is the
     * device of that address, bond state and all.
     */
    @Implements(BluetoothAdapter.class)
    public static class OneDevicePerAddress extends ShadowBluetoothAdapter {
        @Implementation
        protected BluetoothDevice getRemoteDevice(byte[] a) {
            return getRemoteDevice(String.format("%02X:%02X:%02X:%02X:%02X:%02X", a[0], a[1], a[2], a[3], a[4], a[5]));
        }
    }

    private final GaiaBleHub.GaiaPresenter presenter = GaiaBleHub.getInstance().getPresenter();

    @Test
    public void theImageGoesToBothEarbudsAndTheUpdateEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        // The firmware the home's update check has downloaded for the standard earbuds.
        File firmware = new File(TicPodHelper.csrDir, "27.bin");
        firmware.getParentFile().mkdirs();
        Files.write(firmware.toPath(), image);
        JsonObject release = new JsonObject();
        release.addProperty("app", "TicPods2Standard_overseas");
        release.addProperty("channel", "TicPods2Standard_overseas");
        release.addProperty("number", 27);
        release.addProperty("changelog", "Better sound");
        UpdateServer.get().publish(release);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice earbuds = EarbudHome.bondEarbuds();
        shadowOf(earbuds).setBondState(BluetoothDevice.BOND_BONDED);
        // The earbuds play over A2DP.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(earbuds, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        BluetoothDevice leftBle = adapter.getRemoteDevice("11:22:33:44:55:66");
        BluetoothDevice rightBle = adapter.getRemoteDevice("11:22:33:44:55:67");
        EarbudGatt left = EarbudGatt.at(leftBle);
        EarbudGatt right = EarbudGatt.at(rightBle);
        HomeActivity[] home = new HomeActivity[1];
        View card = EarbudHome.openCard(home);
        // As on a phone, a client's own unbind does not call its onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        PairService service = (PairService) DeviceRegistry.INSTANCE.getFastPairHost();
        // Out of the case, the pair service links the earbuds' settings over BLE.
        seen(service, advertise(leftBle, 0x03, 0x04, 0x01));

        Intent[] opened = new Intent[1];
        KidsCloudSignIn.waitFor(() -> {
            card.findViewById(R.id.settings).performClick();
            opened[0] = shadowOf(home[0]).getNextStartedActivity();
            return opened[0] != null;
        });
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, opened[0]).setup().get();
        runUntil(() -> {
            config.findViewById(R.id.fl_csr_ota).performClick();
            opened[0] = shadowOf(config).getNextStartedActivity();
            return opened[0] != null;
        });
        Ticpod2OtaActivity activity = Robolectric.buildActivity(Ticpod2OtaActivity.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(OtaSuccessFragment2.class));

        activity.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findFragment(StandardOtaFragment.class));

        ScanResult leftInCase = advertise(leftBle, 0x03, 0x04, 0x02);
        ScanResult rightInCase = advertise(rightBle, 0x04, 0x03, 0x02);
        seen(service, leftInCase);
        assertNotNull(activity.findFragment(UpgradeProgressFragment.class));

        TextView percent = activity.findViewById(R.id.tvPercent);
        boolean[] progressShown = new boolean[1];
        runUntil(() -> {
            if (presenter.isDisconnected()) {
                if (activity.secondStage) {
                    seen(service, rightInCase);
                } else {
                    seen(service, leftInCase);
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

    /**
     * What the earbud whose classic address ends in mine, paired with the other, advertises: in
     * the case (state 2) or out of it and bonded (state 1).
     */
    private static ScanResult advertise(BluetoothDevice ble, int mine, int other, int state) throws Exception {
        byte[] payload = {(byte) 0xA7, (byte) 0xFD,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, (byte) mine,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, (byte) other,
                80, 80, 60, 0x13, 0x5A, 0x01, 0x03, 0x07, 0x00, 0x00, 0x00, (byte) state};
        byte[] record = new byte[5 + payload.length];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, (byte) (payload.length + 1), (byte) 0xFF}, 0, record, 0, 5);
        System.arraycopy(payload, 0, record, 5, payload.length);
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        return new ScanResult(ble, (ScanRecord) parse.invoke(null, (Object) record), -50, 0L);
    }

    /** The pair service's scan sees it. */
    private static void seen(PairService service, ScanResult inCase) {
        service.scanning = true;
        service.bleScanner.scanCallback.onBatchScanResults(Collections.singletonList(inCase));
        shadowOf(service.bleScanner.scanThread.getLooper()).idle();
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
