package com.torsazo.ticpod.ui.settings.twogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.torsazo.companion.R;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.service.PairService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.TicPodHelper;

/**
 * J57: the home's earbud card. Once the update check has answered, its settings button opens the
 * earbuds' settings screen on their settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Test
    public void theEarbudCardOpensTheSettingsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KidsCloudSignIn.start();
        JsonObject release = new JsonObject();
        release.addProperty("app", "TicPods2Standard_overseas");
        release.addProperty("channel", "TicPods2Standard_overseas");
        release.addProperty("number", 27);
        UpdateServer.get().publish(release);
        BluetoothDevice earbuds = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:01:02:03");
        shadowOf(earbuds).setName("TicPods 2 ABCD");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(earbuds));
        TicPodHelper.markTicpodAdded(app);
        GaiaGattBleService.GattService gatt =
                Robolectric.buildService(GaiaGattBleService.GattService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.GattService.class), gatt.onBind(new Intent()));
        PairService service = Robolectric.buildService(PairService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PairService.class), service.onBind(new Intent()));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        KidsCloudSignIn.waitFor(() -> home.findViewById(R.id.ticpod_name) != null);
        View settings = ((View) home.findViewById(R.id.ticpod_name).getParent()).findViewById(R.id.settings);
        Intent[] opened = new Intent[1];
        KidsCloudSignIn.waitFor(() -> {
            settings.performClick();
            opened[0] = shadowOf(home).getNextStartedActivity();
            return opened[0] != null;
        });
        assertEquals(ConfigActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(earbuds, opened[0].getParcelableExtra("params"));

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, opened[0]).setup().get();
        assertNotNull(config.findFragment(TicpodSettingsFragment.class));
    }
}
