package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.recorder.standin.RecorderDevice;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.ui.main.AudioDuringActivity;
import com.torsazo.companion.recorder.ui.pay.PayActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.BleDeviceManager;
import app.core.ServerApi;
import app.core.TicRecorderMainFragment;
import app.core.UserManager;

/**
 * Recorder home: a recorder paired from the host (past the licence check, which refuses the
 * connect: see RecorderLink) opens its home, which shows its battery and the recording still on it;
 * the row's button pulls the recording to the phone. Buy hours: the home's time card opens the
 * time-cards screen, which lists the hours the account redeemed; ordering more goes to the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class TicRecorderHomeTest {

    @Test
    public void pairedRecorderOpensItsHomeWhichPullsItsRecordingAndListsItsTimeCards() throws Exception {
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

        // The account holds two hours from a code it redeemed.
        RecorderCloud.get().issueRedeemCode("TWO-HOURS", 7200000L);
        assertEquals(0, ServerApi.getInstance().redeem(UserManager.getToken(), "TWO-HOURS").toBlocking().first().getErrCode());
        main.findViewById(R.id.during_card).performClick();
        AudioDuringActivity during = Robolectric.buildActivity(AudioDuringActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        KidsCloudSignIn.waitFor(() -> during.adapter.getItemCount() == 1);
        RecyclerView cards = during.findViewById(R.id.during_list);
        cards.measure(1080, 1920);
        cards.layout(0, 0, 1080, 1920);
        TextView total = cards.getChildAt(0).findViewById(R.id.card_type);
        assertEquals(during.getString(R.string.during_card_total, 2L), total.getText().toString());
        TextView remain = cards.getChildAt(0).findViewById(R.id.remain);
        assertTrue(remain.getText().toString().endsWith("120"));
        during.findViewById(R.id.order).performClick();
        assertEquals(PayActivity.class.getName(),
            shadowOf(during).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A pulled recording whose file has left the phone (an upload deletes it) no longer counts
     * as on the phone once the home scans again, also when it was the last one.
     */
    @Test
    public void theLastRecordingOnThePhoneIsForgottenOnceItsFileIsGone() throws Exception {
        RecorderDevice.get().switchOn(new BleDevice("Triton", "dev-1", "SN0001", "1", 1L));
        TicRecorderMainActivity main = RecorderLink.pairFromHome();
        TicRecorderMainFragment fragment = RecorderLink.fragment(main);
        File pulled = new File(BleDeviceManager.getInstance().getRecordDir(), "1700000000.opus");
        pulled.getParentFile().mkdirs();
        assertTrue(pulled.createNewFile() || pulled.exists());
        fragment.scheduleLocalScan();
        KidsCloudSignIn.waitFor(() -> !fragment.localFileNames.isEmpty());

        assertTrue(pulled.delete());
        fragment.scheduleLocalScan();
        KidsCloudSignIn.waitFor(fragment.localFileNames::isEmpty);
    }
}
