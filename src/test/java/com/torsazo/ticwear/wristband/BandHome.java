package com.torsazo.ticwear.wristband;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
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
import com.torsazo.ticwear.wristband.connect.service.DataSyncService;
import com.torsazo.ticwear.wristband.standin.BandCloud;
import com.torsazo.ticwear.wristband.ui.main.BandMainHealthActivity;
import com.torsazo.ticwear.wristband.ui.pair.PairSelectActivity;
import com.torsazo.ticwear.wristband.ui.pair.sn.SnInputActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.Strings;

/**
 * The band jobs' start: signed in (unless a test signed a user in already), the home's add-device
 * list's band entry pairs a band by its serial number; the band service connects to it and the
 * band's page opens. Back on the home, the band's card shows it.
 */
public final class BandHome {
    public static final String BAND = "TicBand";

    private BandHome() {
    }

    /** Pairs the band with this serial number and address, in reach; the band's page pairing opens. */
    public static BandMainHealthActivity pair(String serial, String mac) throws Exception {
        BandCloud.start();
        BandCloud.get().addBand(serial, "ticket-" + serial, mac, "band-" + serial);
        System.setProperty("torsazo.band.device", mac + ":" + BAND);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        // The band service is started once location access is granted (PermissionSyncFlow).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        PairDeviceMainActivity pair = AwTestViews.openAddDeviceList(AwTestViews.openHome());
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
        for (char digit : serial.toCharArray()) {
            field.append(String.valueOf(digit));
        }
        assertTrue(snInput.findViewById(R.id.snConfirm).isEnabled());
        snInput.findViewById(R.id.snConfirm).performClick();

        // The lookup answered, the band service is started for the band's address.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(mac, service.getStringExtra("mac_address"));
        Robolectric.buildService(DataSyncService.class, service).create().startCommand(0, 1);

        // Connected: the success toast, and the band's page half a second later.
        waitFor(() -> snInput.getString(Strings.snPairSuccess).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(snInput).getNextStartedActivity();
        assertEquals(BandMainHealthActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(BandMainHealthActivity.class, main).setup().get();
    }

    /** The home's band card, once it names the paired band. */
    public static HomeActivity openCard() throws Exception {
        HomeActivity home = AwTestViews.openHome();
        waitFor(() -> home.findViewById(R.id.settings_entry) != null);
        waitFor(() -> BAND.contentEquals(((TextView) home.findViewById(R.id.device_name)).getText()));
        return home;
    }
}
