/*
 * Puts a signed-in account and two recordings into RecorderCloud, opens the recordings list, and
 * waits for the asynchronous load to show both. It lays out the list so its rows exist, taps
 * convert on the second row and captures the started-for-result intent. It then marks that file
 * converted in the cloud before sending the result back. The order matters: the result only leads
 * to the CONVERTED status and transcript if the cloud already holds the conversion when the list
 * reads it again.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import app.core.AccountSettings;

/**
 * The recorder's recordings: the list shows the user's recordings from the cloud; a
 * conversion finished on the convert screen shows its transcript in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class TicRecordListTest {

    @Test
    public void listsTheCloudsRecordingsAndShowsAFinishedTranscript() throws Exception {
        // The cloud is started before anything is stored in it or read from it.
        RecorderCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-36");
        account.setSessionId("session-36");
        // Both files below are kept under this same session id, which is how the signed-in list
        // finds them.
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        RecorderCloud.get().keepFile("session-36", SoundProto.SoundFile.newBuilder().setFileId("a").setFileName("Standup").build());
        RecorderCloud.get().keepFile("session-36", SoundProto.SoundFile.newBuilder().setFileId("b").setFileName("Retro").build());

        // The intent the recorder home builds for "more recordings".
        TicRecordListActivity activity = Robolectric.buildActivity(TicRecordListActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TicRecordListActivity.class)).setup().get();
        // The list fills asynchronously, so the test polls until both rows are present rather than
        // checking right away.
        KidsCloudSignIn.waitFor(() -> activity.adapter.getItemCount() == 2);
        // Index 1 is "Retro", the second file kept, so the rows here follow the order the files
        // were stored in.
        assertEquals("Retro", activity.adapter.getItem(1).getFileName());

        // A RecyclerView creates row views only during layout. Measuring and laying out at 1080 by
        // 1920 gives it children, so getChildAt(1) is the "Retro" row.
        activity.recyclerView.measure(1080, 1920);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        activity.recyclerView.getChildAt(1).findViewById(R.id.btn_convert).performClick();
        ShadowActivity.IntentForResult convert = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConvertDetailActivity.class.getName(), convert.intent.getComponent().getClassName());
        // The transcript is stored before the result is delivered, so whatever the list reloads
        // after the result already includes it.
        RecorderCloud.get().finishConversion("session-36", "b", Collections.singletonList(
            SoundProto.ConvertData.newBuilder().setText("Ship on Friday").build()));
        // The result carries code 200 and fileId "b", which is the id of the row the test then
        // waits on.
        shadowOf(activity).receiveResult(convert.intent, 200, new Intent().putExtra("fileId", "b"));

        // The row changes after another cloud round trip, so the test waits for the status before
        // it reads the first paragraph, which is the single ConvertData text.
        KidsCloudSignIn.waitFor(() -> activity.adapter.getItem(1).getFileStatus() == SoundProto.FileStatus.CONVERTED);
        assertEquals("Ship on Friday", activity.adapter.getItem(1).getFirstParagraph());
    }
}
