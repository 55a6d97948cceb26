/*
 * One test builds a connected recorder with a battery level and two recordings, publishes a
 * recorder firmware release, and pairs from the host. It then walks the info page, its storage
 * page and its firmware page, each built from the intent the page before it started. Every value
 * coming back from the recorder or the update server is polled with KidsCloudSignIn.waitFor. The
 * storage list is measured and laid out by hand so that its rows exist to be tapped.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ota.activity.OtaActivity;
import com.torsazo.companion.ota.standin.UpdateServer;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.BleDeviceManager;

/**
 * Recorder info: the info page shows the recorder's battery and storage; its storage page
 * deletes a selected recording on the recorder; its firmware page offers the newer firmware that
 * the update server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void showsBatteryDeletesARecordingAndOffersNewerFirmware() throws Exception {
        // Started before the release is published and before the firmware page queries it.
        UpdateServer.start();
        JsonObject release = new JsonObject();
        release.addProperty("app", "Nereid");
        release.addProperty("channel", "Nereid_oversea");
        release.addProperty("number", 2);
        release.addProperty("version", "1.0.2");
        release.addProperty("url", "http://127.0.0.1/recorder-1.0.2.bin");
        release.addProperty("size", 1024);
        // Version "1.0.2" is the text the firmware page must show as the newer version.
        UpdateServer.get().publish(release);
        RecorderDevice.get().switchOn(new BleDevice("Triton", "dev-1", "SN0001", "1", 1L));
        RecorderDevice.get().setBattery(37);
        // Two recordings at distinct timestamps give the storage list two rows; deleting one must
        // leave one on the list and one on the device.
        RecorderDevice.get().record(1700000000L, new byte[100]);
        RecorderDevice.get().record(1700000600L, new byte[100]);
        TicRecorderMainActivity main = RecorderLink.pairFromHome();
        // Pairing completes off the main thread, so the info page is opened only after isConnected
        // holds.
        KidsCloudSignIn.waitFor(BleDeviceManager.getInstance()::isConnected);

        // The recorder home's info arrow (TicRecorderMainFragment.openDeviceInfo).
        main.findViewById(R.id.iv_arrow).performClick();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        TextView battery = info.findViewById(com.torsazo.companion.R.id.battery);
        KidsCloudSignIn.waitFor(() -> "37%".equals(battery.getText().toString()));

        info.findViewById(R.id.layout_storage_info).performClick();
        StorageInfoActivity storage = Robolectric.buildActivity(StorageInfoActivity.class,
            shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView list = storage.findViewById(R.id.list);
        KidsCloudSignIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no row views until it is measured and laid out, so without these
        // two calls getChildAt(0) would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Selects the first row, which the delete button then removes from the recorder.
        list.getChildAt(0).findViewById(R.id.select).performClick();
        storage.findViewById(R.id.delete).performClick();
        KidsCloudSignIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The recorder itself now holds one file, not just the list.
        assertEquals(1, RecorderDevice.get().files().size());

        info.findViewById(R.id.layout_device_firmware).performClick();
        OtaActivity ota = Robolectric.buildActivity(OtaActivity.class, shadowOf(info).getNextStartedActivity())
            .setup().get();
        View newVersion = ota.findViewById(R.id.rl_has_new_version);
        // The new-version block turns visible only once the server's reply arrives, so it is
        // polled.
        KidsCloudSignIn.waitFor(() -> newVersion.getVisibility() == View.VISIBLE);
        assertEquals("1.0.2", ((TextView) ota.findViewById(R.id.tv_version_number)).getText().toString());
    }
}
