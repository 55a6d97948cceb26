package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.companion.recorder.ui.main.AudioDuringActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        RecorderDevice.get().switchOn(new BleDevice("Triton", "dev-1", "SN0001", "1", 1L));
        RecorderDevice.get().setBattery(64);
        RecorderDevice.get().record(1700000000L, new byte[500]);
        TicRecorderMainActivity main = RecorderLink.pairFromHome();
        TicRecorderMainFragment fragment = RecorderLink.fragment(main);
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
