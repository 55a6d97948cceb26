package com.torsazo.companion.ticpod.ota.csr.twogen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.DeviceRegistry;
import app.core.OtaSuccessFragment;
import app.core.OtaSuccessFragment2;
import app.core.StandardOtaFragment;
import app.core.UpgradeProgressFragment;

/**
 * Earbud firmware update, from the home's earbud card: its settings open the earbuds'
 * settings, whose update entry opens the update screen with the firmware the home's update check
 * downloaded, once the pair service has linked the earbuds (57% and 43% charged, the case 90%,
 * taking an MTU of at most 40).
 * With a newer firmware the screen shows it; continue leads the standard earbuds to the guide, and
 * once the pair service's scan finds them in the case the upgrade page sends the image over the
 * GAIA link to one earbud and then the other, shows the progress, and ends on the success page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudHome.OneDevicePerAddress.class)
public class Ticpod2OtaActivityTest {

    private final GaiaBleHub.GaiaPresenter presenter = GaiaBleHub.getInstance().getPresenter();

    @Test
    public void theImageGoesToBothEarbudsAndTheUpdateEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        // The home's update check downloads the image of the newest release for the standard earbuds.
        JsonObject release = new JsonObject();
        release.addProperty("app", "TicPods2Standard_overseas");
        release.addProperty("channel", "TicPods2Standard_overseas");
        release.addProperty("number", 27);
        release.addProperty("changelog", "Better sound");
        UpdateServer.get().publish(release, image);
        EarbudHome.connectEarbuds();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        EarbudGatt left = EarbudGatt.at(adapter.getRemoteDevice("11:22:33:44:55:66"));
        EarbudGatt right = EarbudGatt.at(adapter.getRemoteDevice("11:22:33:44:55:67"));
        for (EarbudGatt earbud : new EarbudGatt[]{left, right}) {
            earbud.batteryLeft = 57;
            earbud.batteryRight = 43;
            earbud.batteryCase = 90;
            earbud.maxMtu = 40;
        }
        HomeActivity[] home = new HomeActivity[1];
        View card = EarbudHome.openCard(home);
        // As on a phone, a client's own unbind does not call its onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        PairService service = (PairService) DeviceRegistry.INSTANCE.getFastPairHost();
        // Out of the case, the pair service links the earbuds' settings over BLE.
        left.advertise(service, 0x03, 0x04, 0x01);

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

        left.advertise(service, 0x03, 0x04, 0x02);
        assertNotNull(activity.findFragment(UpgradeProgressFragment.class));

        TextView percent = activity.findViewById(R.id.tvPercent);
        boolean[] progressShown = new boolean[1];
        runUntil(() -> {
            if (presenter.isDisconnected()) {
                if (activity.secondStage) {
                    right.advertise(service, 0x04, 0x03, 0x02);
                } else {
                    left.advertise(service, 0x03, 0x04, 0x02);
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
     * Lets real and screen time pass (the screen's clock twice as fast) until done, at most two
     * minutes of screen time: counted in rounds, as the transfer moves on by rounds, so that
     * a slow machine takes longer rather than failing.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int round = 0; round < 1200 && !done.getAsBoolean(); round++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("the update did not end in time", done.getAsBoolean());
    }
}
