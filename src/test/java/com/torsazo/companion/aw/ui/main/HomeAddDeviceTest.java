package com.torsazo.companion.aw.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.companion.aw.ui.pair.plug.PairPlugActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J23: from the home's device tab, add device opens the type list; the smart plug's entry starts
 * its pairing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAddDeviceTest {

    @Test
    public void addDeviceOpensTheTypeListAndThePlugEntryStartsPlugPairing() throws Exception {
        KidsCloudSignIn.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.iv_toolbar_right).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(PairDeviceMainActivity.class.getName(), add.getComponent().getClassName());

        PairDeviceMainActivity pair = Robolectric.buildActivity(PairDeviceMainActivity.class, add).setup().get();
        // The smart plug is the type list's sixth kind.
        View entry = AwTestViews.firstEntryOfType(pair, 5);
        View add2 = entry.findViewById(R.id.btn_add_device);
        (add2 != null ? add2 : entry).performClick();

        Intent plug = shadowOf(pair).getNextStartedActivity();
        assertEquals(PairPlugActivity.class.getName(), plug.getComponent().getClassName());
    }
}
