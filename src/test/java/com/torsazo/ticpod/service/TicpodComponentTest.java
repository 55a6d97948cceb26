/*
 * Checks that the home's earbud card follows the phone's bond. One home is opened while the
 * earbuds are bonded. The bonded set is then emptied, and a newly built home must show no card.
 */
package com.torsazo.ticpod.service;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.ticpod.EarbudHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The home's earbud card follows the phone's bond: unpaired TicPods 2 no longer get one. */
@RunWith(RobolectricTestRunner.class)
public class TicpodComponentTest {

    @Test
    public void unpairedEarbudsLoseTheirCard() throws Exception {
        EarbudHome.bondEarbuds();
        EarbudHome.openCard(new HomeActivity[1]);

        // The bond is removed before the second home is built, so that home starts from a phone
        // with no bonded earbuds.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // Idling runs the work the new home posted to the main thread, so the lookup below sees
        // the finished device tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.findViewById(R.id.ticpod_name));
    }
}
