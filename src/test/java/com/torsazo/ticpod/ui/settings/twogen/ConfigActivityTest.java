package com.torsazo.ticpod.ui.settings.twogen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.ticpod.EarbudGatt;
import com.torsazo.ticpod.EarbudHome;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.standin.TicpodCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.DeviceRegistry;
import app.core.EqualizerFragment;
import app.core.PreferenceUtil;

/**
 * The home's earbud card. Once the update check has answered, its settings button opens the
 * earbuds' settings screen on their settings page; with the earbuds linked over BLE, a new name
 * is kept in the account cloud, written to the earbuds and kept as their name, and a sound preset
 * picked on the EQ page is written to the earbuds, which hold it. When the link drops, the screen
 * says so over its settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EarbudHome.OneDevicePerAddress.class)
public class ConfigActivityTest {

    @Test
    public void theEarbudCardOpensTheSettingsScreenWhereTheEarbudsAreRenamed() throws Exception {
        TicpodCloud.start();
        JsonObject release = new JsonObject();
        release.addProperty("app", "TicPods2Standard_overseas");
        release.addProperty("channel", "TicPods2Standard_overseas");
        release.addProperty("number", 27);
        UpdateServer.get().publish(release);
        BluetoothDevice earbuds = EarbudHome.connectEarbuds();
        EarbudGatt left = EarbudGatt.at(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"));
        HomeActivity[] home = new HomeActivity[1];
        View card = EarbudHome.openCard(home);
        // Out of the case, the pair service links the earbuds' settings over BLE.
        left.advertise((PairService) DeviceRegistry.INSTANCE.getFastPairHost(), 0x03, 0x04, 0x01);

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
        openPage(config, R.id.fl_csr_name, ChangeNameFragment.class);
        ((EditText) config.findViewById(R.id.et_name)).setText("Studio");
        config.findViewById(R.id.tv_save).performClick();

        KidsCloudSignIn.waitFor(() -> PreferenceUtil.getString(config, "ticpod_service_fastpair",
                earbuds.getAddress() + "_NAME", null) != null);
        assertEquals("Studio", PreferenceUtil.getString(config, "ticpod_service_fastpair",
                earbuds.getAddress() + "_NAME", null));
        assertArrayEquals(new byte[]{1}, left.setting(0x8869));
        assertEquals("Studio", TicpodCloud.get().record(earbuds.getAddress()).get("deviceName").getAsString());

        openPage(config, R.id.fl_csr_equalizer, EqualizerFragment.class);
        // The fifth preset, Rock.
        shadowOf((ListView) config.findViewById(R.id.ticpod_page_list)).performItemClick(4);
        KidsCloudSignIn.waitFor(() -> "04".equals(PreferenceUtil.getString(config, "ticpod_service_fastpair",
                earbuds.getAddress() + "_SWITCH_EQUALIZER", null)));
        assertArrayEquals(new byte[]{4}, left.setting(0x8871));

        // Back on the settings page, the earbuds' link drops: the screen says so over the page.
        config.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(config.findFragment(TicpodSettingsFragment.class));
        Dialog before = ShadowDialog.getLatestDialog();
        left.drop();
        KidsCloudSignIn.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(config.findFragment(TicpodSettingsFragment.class));
    }

    /** Taps the settings row until its page shows: until the earbuds' link is up, it only says they are not connected. */
    private static void openPage(ConfigActivity config, int row, Class<? extends Fragment> page) throws Exception {
        KidsCloudSignIn.waitFor(() -> {
            if (config.findFragment(page) != null) {
                return true;
            }
            config.findViewById(row).performClick();
            return false;
        });
    }
}
