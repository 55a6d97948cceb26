package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.core.BleDeviceManager;
import app.core.ServerApi;

/**
 * Bluetooth sync: the sync page lists the recorder's recording; its button pulls it to the
 * phone (its id kept once among the phone's recordings), pressed again it uploads it to the cloud,
 * and the page closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BleSyncTest {

    @Test
    public void pullsARecordingThenUploadsItToTheCloud() throws Exception {
        BleSyncActivity sync = RecorderLink.openSyncPage("SN0001");

        RecyclerView list = sync.findViewById(R.id.rv_list);
        tapRowButton(list);
        KidsCloudSignIn.waitFor(() -> BleDeviceManager.getInstance().getLocalFileNames().contains("1700000000"));
        // The recorder home, open behind the page, hears of the same pull: the id is there once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("1700000000"), BleDeviceManager.getInstance().getLocalFileNames());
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
