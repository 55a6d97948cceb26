package com.torsazo.ticwear.wristband.ui.pair;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.ticwear.wristband.BandHome;
import com.torsazo.ticwear.wristband.ui.main.BandMainHealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.UpgradeStateStore;

/**
 * Pairing a band by its serial number, from the app's start. The home's add-device list's
 * band entry opens the pairing choice; the serial number screen looks the band up on the
 * assistant server, the band service connects to it, and the band's own page opens with its card.
 */
@RunWith(RobolectricTestRunner.class)
public class PairSelectActivityTest {

    @Test
    public void theSerialNumberPairsTheBandAndOpensItsPage() throws Exception {
        BandMainHealthActivity page = BandHome.pair("1234567812345678", "AA:BB:CC:DD:EE:01");

        assertEquals("AA:BB:CC:DD:EE:01", UpgradeStateStore.getCurrentDevice().getMacAddress());
        waitFor(() -> BandHome.BAND.contentEquals(((TextView) page.findViewById(R.id.device_name)).getText()));
    }
}
