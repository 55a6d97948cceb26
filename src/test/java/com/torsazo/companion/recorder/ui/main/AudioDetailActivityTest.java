/*
 * Opens AudioDetailActivity on recordings kept in RecorderCloud for a saved session. It checks the
 * transcript list, the flag list, the keyword tags, and leaving the page after a denied
 * permission. open does the whole setup for one session token and file; the first test spells the
 * same steps out so it can fetch the file through ServerApi as the list would. Background results
 * are waited for with await, which alternates short sleeps with main looper drains and fails if
 * the condition is still false after about 10 s.
 */
package com.torsazo.companion.recorder.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.standin.RecorderCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.core.AccountSettings;

@RunWith(RobolectricTestRunner.class)
public class AudioDetailActivityTest {

    /**
     * Up to 500 rounds of 20 ms, about 10 s; the final assert turns a timeout into a failure
     * instead of letting the test go on with stale views.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Starts RecorderCloud and saves an account whose session id is the token. It also grants both
     * storage permissions up front, stores the file under that token, and builds the activity with
     * the file as the serializable extra named file.
     */
    private static AudioDetailActivity open(String token, SoundProto.SoundFile file) {
        RecorderCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-" + token);
        account.setSessionId(token);
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecorderCloud.get().keepFile(token, file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("file", file);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
    }

    private static String rowText(RecyclerView list, int row) {
        // A RecyclerView in a test has no size until measured, so it is laid out at 1080 by 1920
        // before a row is read; the row's second child holds the text.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) ((android.view.ViewGroup) list.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aConvertedRecordingOpensOnItsTranscriptWithTheFlaggedPassageInTheFlagList() throws Exception {
        RecorderCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-9");
        account.setSessionId("session-9");
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A recording the user flagged at 7 s, which the cloud has transcribed.
        RecorderCloud.get().keepFile("session-9", SoundProto.SoundFile.newBuilder().setFileId("rec-9")
                .setFileName("Standup").setDuration(12000).addFlags(7000)
                .setFileStatus(SoundProto.FileStatus.CONVERTING).build());
        RecorderCloud.get().finishConversion("session-9", "rec-9", Arrays.asList(
                SoundProto.ConvertData.newBuilder().setText("Good morning everyone.").setOffset(0).setDuration(5000).build(),
                SoundProto.ConvertData.newBuilder().setText("The build is green again.").setOffset(5000).setDuration(7000).build()));
        // Takes the file as the list API returns it, page 1 with 20 per page, so the extra is the
        // server's copy after finishConversion, as the recording list would pass it.
        SoundProto.SoundFile listed = app.core.ServerApi.getInstance().getSoundFiles("session-9", 1, 20)
                .toBlocking().first().getSoundFiles(0);

        // The recording list opens a row with the file in the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("file", listed);
        intent.putExtras(bundle);
        AudioDetailActivity activity = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();

        RecyclerView transcript = activity.findViewById(R.id.rv_record_full_text);
        await(() -> transcript.getAdapter() != null && transcript.getAdapter().getItemCount() == 2);
        assertEquals("Good morning everyone.", rowText(transcript, 0));
        assertEquals("The build is green again.", rowText(transcript, 1));
        assertEquals("Standup", ((TextView) activity.findViewById(R.id.tv_fileName)).getText().toString());

        RecyclerView flagList = activity.findViewById(R.id.rv_flag);
        // The 7000 ms flag falls in the passage running from 5000 ms for 7000 ms, so the flag list
        // has one row with that passage's text.
        assertEquals(1, flagList.getAdapter().getItemCount());
        assertEquals("The build is green again.", rowText(flagList, 0));
        // convertedText joins the passages with no separator.
        assertEquals("Good morning everyone.The build is green again.", activity.convertedText.toString());
    }

    @Test
    public void swipeDeletingAFlaggedPassageDeletesItsOwnFlagWhenTwoFlagsShareTheFirstPassage() throws Exception {
        // Flags at 1 s and 2 s fall in the first passage, which the flag list shows once.
        RecorderCloud.get().keepFile("session-13", SoundProto.SoundFile.newBuilder().setFileId("rec-13")
                .setFileName("Review").setDuration(12000).addAllFlags(Arrays.asList(1000, 2000, 5000)).build());
        RecorderCloud.get().finishConversion("session-13", "rec-13", Arrays.asList(
                SoundProto.ConvertData.newBuilder().setText("Agenda first.").setOffset(0).setDuration(5000).build(),
                SoundProto.ConvertData.newBuilder().setText("Then the demo.").setOffset(5000).setDuration(7000).build()));
        AudioDetailActivity activity = open("session-13", RecorderCloud.get().file("session-13", "rec-13"));
        RecyclerView flagList = activity.findViewById(R.id.rv_flag);
        // The 5000 ms flag opens the second passage, giving two rows, with the demo at position 1.
        await(() -> flagList.getAdapter() != null && flagList.getAdapter().getItemCount() == 2);
        assertEquals("Then the demo.", rowText(flagList, 1));

        // The user swipes the demo row open and taps its delete item.
        RecyclerView.ViewHolder row = flagList.findViewHolderForAdapterPosition(1);
        // Drives the swipe helper by hand: first the swipe callback, then a draw at -1080 px to
        // leave the row fully open, then an ACTION_UP at x 1070, 10 px inside the right edge and
        // one pixel below the row's top.
        activity.swipeMenu.onSwiped(row, ItemTouchHelper.LEFT);
        activity.swipeMenu.onChildDraw(new Canvas(), flagList, row, -1080, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        flagList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1070, row.itemView.getTop() + 1, 0));

        // Only the 5000 ms flag goes; the two flags sharing the first passage stay, so the cloud
        // keeps 1000 and 2000 and one row remains.
        await(() -> RecorderCloud.get().file("session-13", "rec-13").getFlagsCount() == 2);
        assertEquals(Arrays.asList(1000, 2000), RecorderCloud.get().file("session-13", "rec-13").getFlagsList());
        assertEquals(1, flagList.getAdapter().getItemCount());
        assertEquals("Agenda first.", rowText(flagList, 0));

        // Converting again lists the passages of the flags kept, not of those the file opened with.
        RecyclerView.Adapter<?> deleted = flagList.getAdapter();
        shadowOf(activity).clickMenuItem(R.id.action_more);
        activity.moreActionSheet.convertView.performClick();
        // Returns from the convert screen with result code 200 and isReorder set to true.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 200,
                new Intent().putExtra("isReorder", true));
        await(() -> flagList.getAdapter() != deleted);
        assertEquals(1, flagList.getAdapter().getItemCount());
        // The transcript no longer marks the demo passage with the deleted flag.
        RecyclerView transcript = activity.findViewById(R.id.rv_record_full_text);
        assertEquals("Then the demo.", rowText(transcript, 1));
        // The row's time label reads 00:05, the passage's 5000 ms offset as minutes and seconds.
        assertEquals("00:05", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) transcript.getChildAt(1))
                .getChildAt(0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void aKeywordTypedInTheTagDialogIsSavedToTheCloudButAnEleventhIsRefused() throws Exception {
        // The recording starts with one keyword, so after budget there are two, and the tag row
        // holds three views: sprint, budget and the trailing +.
        AudioDetailActivity activity = open("session-11", SoundProto.SoundFile.newBuilder().setFileId("rec-11")
                .setFileName("Retro").setDuration(60000).addKeywords("sprint").build());
        LinearLayout tags = activity.findViewById(R.id.ll_tag);
        // The tag row ends with "+", which opens the keyword dialog.
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.keyword_add)).setText("budget");
        dialog.findViewById(R.id.btn_finish).performClick();
        await(() -> RecorderCloud.get().file("session-11", "rec-11").getKeywordsCount() == 2);
        assertEquals(Arrays.asList("sprint", "budget"), RecorderCloud.get().file("session-11", "rec-11").getKeywordsList());
        await(() -> tags.getChildCount() == 3);
        // The new keyword is inserted before +, so budget sits at index 1.
        assertEquals("budget", ((TextView) tags.getChildAt(1)).getText().toString());

        // Ten keywords are the most a recording takes.
        for (int i = 0; i < 8; i++) {
            tags.getChildAt(tags.getChildCount() - 1).performClick();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.keyword_add)).setText("k" + i);
            dialog.findViewById(R.id.btn_finish).performClick();
            // Eight more rounds take the count from 2 to 10: after round i the cloud has 3 + i
            // keywords and the row has one view more for +. count is a final copy so the lambdas
            // can capture it.
            final int count = 3 + i;
            await(() -> RecorderCloud.get().file("session-11", "rec-11").getKeywordsCount() == count);
            await(() -> tags.getChildCount() == count + 1);
        }
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.keyword_add)).setText("one-too-many");
        dialog.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The eleventh is refused with the record_tag_boundary toast, and the cloud's count stays
        // at 10.
        assertEquals(activity.getString(R.string.record_tag_boundary), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(10, RecorderCloud.get().file("session-11", "rec-11").getKeywordsCount());
    }

    @Test
    public void backAfterStoragePermissionIsDeniedReturnsToTheList() {
        // The list opens a row, and the user denies storage access on the prompt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("file", SoundProto.SoundFile.newBuilder().setFileId("rec-12").build());
        intent.putExtras(bundle);
        AudioDetailActivity activity = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        // Calls the permission callback directly as if the prompt returned both permissions
        // denied; 100 is the request code passed, and this test sets up no account or
        // RecorderCloud.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // Going back after the denial finishes the page with result code 202.
        assertEquals(202, shadowOf(activity).getResultCode());
    }
}
