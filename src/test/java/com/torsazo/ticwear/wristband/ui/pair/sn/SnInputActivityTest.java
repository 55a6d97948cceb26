package com.torsazo.ticwear.wristband.ui.pair.sn;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.torsazo.companion.R;
import com.torsazo.ticwear.wristband.standin.BandCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.Strings;

/**
 * Error paths: a serial number the assistant server doesn't know shows the inline error, and a
 * band asked for without location access fails; neither starts the band service. The screen is
 * started by hand for these rules: PairSelectActivityTest walks the pairing from the home's add-device list
 * (BandHome.pair) through this screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SnInputActivityTest {

    @Test
    public void anUnknownSerialNumberShowsTheInlineError() throws Exception {
        BandCloud.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The intent PairSelectActivity's serial number entry builds (SnInputActivity.start).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnInputActivity.class);
        SnInputActivity snInput = Robolectric.buildActivity(SnInputActivity.class, intent).setup().get();
        EditText field = snInput.findViewById(R.id.snInput);
        for (char digit : "9999000099990000".toCharArray()) {
            field.append(String.valueOf(digit));
        }
        snInput.findViewById(R.id.snConfirm).performClick();

        waitFor(() -> snInput.findViewById(R.id.snError).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void aPastedSerialNumberEnablesConfirm() throws Exception {
        BandCloud.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnInputActivity.class);
        SnInputActivity snInput = Robolectric.buildActivity(SnInputActivity.class, intent).setup().get();
        EditText field = snInput.findViewById(R.id.snInput);
        field.setText("1234567812345678");

        assertTrue(snInput.findViewById(R.id.snConfirm).isEnabled());
    }

    @Test
    public void aBandAskedForWithoutLocationAccessStartsNoBandService() throws Exception {
        BandCloud.start();
        BandCloud.get().addBand("1234567812345678", "ticket-1", "AA:BB:CC:DD:EE:01", "band-1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnInputActivity.class);
        SnInputActivity snInput = Robolectric.buildActivity(SnInputActivity.class, intent).setup().get();
        EditText field = snInput.findViewById(R.id.snInput);
        for (char digit : "1234567812345678".toCharArray()) {
            field.append(String.valueOf(digit));
        }
        snInput.findViewById(R.id.snConfirm).performClick();

        // The band is known: location access is asked for first, and the user denies it.
        waitFor(() -> snInput.getSupportFragmentManager().findFragmentByTag("PermissionFragment") != null);
        snInput.getSupportFragmentManager().findFragmentByTag("PermissionFragment").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});

        waitFor(() -> snInput.getString(Strings.snPairFailed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
