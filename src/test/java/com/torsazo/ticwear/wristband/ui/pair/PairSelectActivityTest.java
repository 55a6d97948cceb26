package com.torsazo.ticwear.wristband.ui.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticwear.wristband.connect.service.DataSyncService;
import com.torsazo.ticwear.wristband.standin.BandCloud;
import com.torsazo.ticwear.wristband.ui.main.BandMainHealthActivity;
import com.torsazo.ticwear.wristband.ui.pair.sn.SnInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.Strings;
import app.core.UpgradeStateStore;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;

/**
 * J75: pairing a band by its serial number, from the app's start. The home's add-device list's
 * band entry opens the pairing choice; the serial number screen looks the band up on the
 * assistant server, the band service connects to it, and the band's own page opens with its card.
 */
@RunWith(RobolectricTestRunner.class)
public class PairSelectActivityTest {

    @Test
    public void theSerialNumberPairsTheBandAndOpensItsPage() throws Exception {
        BandCloud.start();
        BandCloud.get().addBand("1234567812345678", "ticket-1", "AA:BB:CC:DD:EE:01", "band-1");
        System.setProperty("torsazo.band.device", "AA:BB:CC:DD:EE:01:TicBand");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        // The band service is started once location access is granted (PermissionSyncFlow).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        // From the start: signed in, the home's add-device button, the band type's entry.
        KidsCloudSignIn.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class)).setup().get();
        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(home);
        // The band is the type list's fourth kind.
        AwTestViews.firstEntryOfType(pair, 3).findViewById(R.id.btn_add_device).performClick();
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals(PairSelectActivity.class.getName(), select.getComponent().getClassName());
        PairSelectActivity chooser = Robolectric.buildActivity(PairSelectActivity.class, select).setup().get();
        chooser.findViewById(R.id.snInputEntry).performClick();
        Intent snIntent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SnInputActivity.class.getName(), snIntent.getComponent().getClassName());

        SnInputActivity snInput = Robolectric.buildActivity(SnInputActivity.class, snIntent).setup().get();
        EditText field = snInput.findViewById(R.id.snInput);
        for (char digit : "1234567812345678".toCharArray()) {
            field.append(String.valueOf(digit));
        }
        assertTrue(snInput.findViewById(R.id.snConfirm).isEnabled());
        snInput.findViewById(R.id.snConfirm).performClick();

        // The lookup answered, the band service is started for the band's address.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("AA:BB:CC:DD:EE:01", service.getStringExtra("mac_address"));
        Robolectric.buildService(DataSyncService.class, service).create().startCommand(0, 1);

        // Connected: the success toast, and the band's page half a second later.
        waitFor(() -> snInput.getString(Strings.snPairSuccess).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(snInput).getNextStartedActivity();
        assertEquals(BandMainHealthActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:01", UpgradeStateStore.getCurrentDevice().getMacAddress());

        BandMainHealthActivity page = Robolectric.buildActivity(BandMainHealthActivity.class, main).setup().get();
        waitFor(() -> "TicBand".contentEquals(((TextView) page.findViewById(R.id.device_name)).getText()));
    }
}
