package com.torsazo.ticpod.ui.settings.twogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J57: the home's earbud card. Once the update check has answered, its settings button opens the
 * earbuds' settings screen on their settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Test
    public void theEarbudCardOpensTheSettingsScreen() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("app", "TicPods2Standard_overseas");
        release.addProperty("channel", "TicPods2Standard_overseas");
        release.addProperty("number", 27);
        UpdateServer.get().publish(release);
        BluetoothDevice earbuds = EarbudHome.bondEarbuds();
        HomeActivity[] home = new HomeActivity[1];
        View card = EarbudHome.openCard(home);

        View settings = card.findViewById(R.id.settings);
        Intent[] opened = new Intent[1];
        KidsCloudSignIn.waitFor(() -> {
            settings.performClick();
            opened[0] = shadowOf(home[0]).getNextStartedActivity();
            return opened[0] != null;
        });
        assertEquals(ConfigActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(earbuds, opened[0].getParcelableExtra("params"));

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, opened[0]).setup().get();
        assertNotNull(config.findFragment(TicpodSettingsFragment.class));
    }
}
