package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.companion.recorder.ui.main.AudioDuringActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.core.BleDeviceManager;
import app.core.TicRecorderMainFragment;

/**
 * J36 (recorder home): a recorder paired from the host (past the licence check, which refuses the
 * connect: see RecorderLink) opens its home, which shows its battery and the recording still on it; the row's button pulls the recording to the phone, and the time card
 * opens the buy-hours screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TicRecorderHomeTest {

    @Test
    public void pairedRecorderOpensItsHomeWhichPullsItsRecording() throws Exception {
        KidsCloudSignIn.start();
        RecorderCloud.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        RecorderDevice.get().switchOn(new BleDevice("Triton", "dev-1", "SN0001", "1", 1L));
        RecorderDevice.get().setBattery(64);
        RecorderDevice.get().record(1700000000L, new byte[500]);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class))
            .setup().get();
        // The intent the add-device list builds for the recorder; pairing ends with the bind broadcast.
        BlePairActivity pair = Robolectric.buildActivity(BlePairActivity.class,
            new Intent(app, BlePairActivity.class)).setup().get();
        AwTestViews.findText(pair.getWindow().getDecorView(), pair.getString(R.string.next)).performClick();
        KidsCloudSignIn.waitFor(() -> pair.getString(R.string.triton_pair_fail).equals(ShadowToast.getTextOfLatestToast()));
        RecorderLink.reportConnected();
        KidsCloudSignIn.waitFor(pair::isFinishing);

        Intent recorderHome = shadowOf(home).getNextStartedActivity();
        assertEquals(TicRecorderMainActivity.class.getName(), recorderHome.getComponent().getClassName());
        TicRecorderMainActivity main = Robolectric.buildActivity(TicRecorderMainActivity.class, recorderHome)
            .setup().get();
        TicRecorderMainFragment fragment = (TicRecorderMainFragment)
            main.getSupportFragmentManager().findFragmentById(R.id.container);
        KidsCloudSignIn.waitFor(() -> fragment.localFileAdapter.getItemCount() == 1);
        assertEquals("64%", fragment.batteryText.getText().toString());

        RecyclerView files = main.findViewById(R.id.local_file_list);
        files.measure(1080, 1920);
        files.layout(0, 0, 1080, 1920);
        files.getChildAt(0).findViewById(R.id.select).performClick();
        File pulled = new File(BleDeviceManager.getInstance().getRecordDir(), "1700000000.opus");
        KidsCloudSignIn.waitFor(() -> pulled.length() == 500);

        main.findViewById(R.id.during_card).performClick();
        assertEquals(AudioDuringActivity.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
