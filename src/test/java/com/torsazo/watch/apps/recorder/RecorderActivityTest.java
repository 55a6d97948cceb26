/*
 * Puts one recording on the watch and opens the recorder from the home grid. The test checks that
 * the row and the local copy of the file appear. It then renames the recording through the
 * long-press menu and its dialog. The row must show the new name with .amr added, and the watch's
 * item at the old path must keep its file asset and carry the new title. watchPuts and awaitList
 * are package-level so the playback test can reuse them.
 */
package com.torsazo.watch.apps.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.DataItem;
import app.core.RecordingFile;
import app.core.RecordingInfo;
import app.core.WearApis;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class RecorderActivityTest {
    /**
     * The host is the watch's node, so items put under this URI appear as the watch's own.
     */
    private static final Uri WATCH = Uri.parse("wear://watch1/");

    @After
    public void tearDown() {
        WatchLink.get().deleteDataItems(null, Uri.parse("wear:///voice_recorder/list"));
        WatchLink.get().deleteDataItems(null, Uri.parse("wear:///voice_recorder/voice/standup.amr"));
        WatchMessages.release();
    }

    static void watchPuts(String path, RecordingInfo info, Asset file) {
        // The info's bytes become the item's data, and the file, when given, is attached under the
        // asset key file.
        PutDataRequest request = PutDataRequest.createFromUri(WATCH.buildUpon().path(path).build());
        request.setData(info.toByteArray());
        if (file != null) {
            request.putAsset("file", file);
        }
        WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request);
    }

    /** Waits for the list load the screen started. */
    static void awaitList(RecorderActivity activity) throws InterruptedException {
        View progress = activity.findViewById(R.id.progress_bar);
        // The loop polls at most 100 times, 20 ms apart, idling the main looper each time, so it
        // waits about two seconds at most. It ends as soon as the progress bar stops being visible
        // and does not fail on a timeout; the assertions after it do.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The titles of the list's rows. */
    private static List<String> titles(ListView listView) {
        List<String> titles = new ArrayList<>();
        // Rows lie between the header rows and the footer rows, so with one header, one footer and
        // a count of 3, only index 1 is read.
        int end = listView.getAdapter().getCount() - listView.getFooterViewsCount();
        for (int i = listView.getHeaderViewsCount(); i < end; i++) {
            // Each row is built from the adapter with no view to reuse, so rows that are off
            // screen are included too.
            View row = listView.getAdapter().getView(i, null, listView);
            titles.add(((TextView) row.findViewById(R.id.tv_main_list_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theWatchsRecordingsAreListedAndARenamedOneStays() throws Exception {
        // A watch is connected and holds one recording.
        WatchMessages.connect("watch1", null);
        File source = File.createTempFile("rec", ".amr");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("AMR".getBytes(StandardCharsets.UTF_8));
        }
        RecordingInfo recording = new RecordingInfo();
        recording.putString("title", "standup.amr");
        recording.putInt("duration", 65);
        recording.putLong("create_time", 1700000000000L);
        watchPuts("/voice_recorder/voice/standup.amr", recording,
                Asset.createFromFd(ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY)));
        RecordingInfo list = new RecordingInfo();
        list.putLong("standup.amr", 1L);
        watchPuts("/voice_recorder/list", list, null);

        // The home grid's recorder entry.
        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_recorder);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, entry).setup().get();
        awaitList(activity);

        // The disconnected view stays hidden because a watch node is connected.
        assertEquals(View.GONE, activity.findViewById(R.id.view_disconnected).getVisibility());
        ListView listView = activity.findViewById(R.id.audio_list);
        assertEquals(Collections.singletonList("standup.amr"), titles(listView));
        // Loading the list copies the watch's file into the local recordings folder under the
        // recording's title.
        assertTrue(new File(app.core.ShareUtils.voiceDirPath, "standup.amr").exists());

        // Rename it: long-press the row, rename, type the new name, save.
        listView.getChildAt(listView.getHeaderViewsCount()).performLongClick();
        activity.findViewById(R.id.record_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.content)).setText("review");
        rename.findViewById(R.id.save).performClick();
        // Saving reloads the list, so the test waits for that load to finish before reading the
        // rows.
        awaitList(activity);

        // The row stays under its new name, and the watch's item keeps its file.
        assertEquals(Collections.singletonList("review.amr"), titles(listView));
        // The item is read at its old path, standup.amr, so the rename changes the title inside
        // the item, not the path.
        DataItem item = WearApis.DATA_API.getDataItem(TorsazoClient.getInstance(),
                WATCH.buildUpon().path("/voice_recorder/voice/standup.amr").build()).await().getDataItem();
        assertEquals("review.amr", RecordingFile.fromDataItem(item).getInfo().getString("title"));
        assertTrue(item.getAssets().containsKey("file"));
    }
}
