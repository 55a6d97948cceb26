package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BleDeviceManager;
import app.core.ServerApi;

/**
 * J36 (Bluetooth sync): the sync page lists the recorder's recording; its button pulls it to the
 * phone, pressed again it uploads it to the cloud, and the page closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BleSyncTest {

    @Test
    public void pullsARecordingThenUploadsItToTheCloud() throws Exception {
        KidsCloudSignIn.start();
        RecorderCloud.start();
        BleDevice recorder = new BleDevice("Triton", "dev-1", "SN0001", "1", 1L);
        RecorderDevice.get().switchOn(recorder);
        RecorderDevice.get().record(1700000000L, new byte[300]);
        BleDeviceManager.getInstance().connect(recorder);
        RecorderLink.reportConnected();
        KidsCloudSignIn.waitFor(BleDeviceManager.getInstance()::isConnected);

        // The intent the recorder home builds for "more" (TicRecorderMainFragment.openBleSync).
        BleSyncActivity sync = Robolectric.buildActivity(BleSyncActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), BleSyncActivity.class).putExtra("params", recorder))
            .setup().get();
        KidsCloudSignIn.waitFor(() -> sync.adapter.getItemCount() == 1);

        RecyclerView list = sync.findViewById(R.id.rv_list);
        tapRowButton(list);
        KidsCloudSignIn.waitFor(() -> BleDeviceManager.getInstance().getLocalFileNames().contains("1700000000"));
        tapRowButton(list);
        KidsCloudSignIn.waitFor(() -> sync.adapter.getItemCount() == 0);

        SoundProto.SoundFileResp cloud = ServerApi.getInstance().getRecordList("session-1", 1, 10).toBlocking().first();
        assertEquals("1700000000", cloud.getSoundFiles(0).getFileId());
        sync.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
    }

    private static void tapRowButton(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.select).performClick();
    }
}
