/*
 * Puts thirty recordings on the watch, each with an asset file, registers media info for their
 * local copies and opens the recorder from the home grid. The test plays the first row, pauses it
 * and presses play on the second. The second row must become the recorder's current file and must
 * be playing, while the first row's seek bar hides. After a screen's scroll, the view of the row
 * that was playing now shows another row; tapping it must switch playback to that row.
 */
package com.torsazo.watch.apps.recorder;

import static com.torsazo.watch.apps.recorder.RecorderActivityTest.awaitList;
import static com.torsazo.watch.apps.recorder.RecorderActivityTest.watchPuts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.android.wearable.Asset;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.core.RecordingInfo;
import app.core.ShareUtils;

/**
 * Apart from RecorderActivityTest: ShareUtils keeps the recording folder of the first test of a
 * process, and each test here gets a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class RecorderActivityPlaybackTest {

    @After
    public void tearDown() {
        // Each item the test put is deleted by the same path: the list, then memo0.amr to
        // memo29.amr.
        WatchLink.get().deleteDataItems(null, Uri.parse("wear:///voice_recorder/list"));
        for (int i = 0; i < 30; i++) {
            WatchLink.get().deleteDataItems(null, Uri.parse("wear:///voice_recorder/voice/memo" + i + ".amr"));
        }
        WatchMessages.release();
    }

    @Test
    public void playOnAnotherRowPlaysThatRowsRecording() throws Exception {
        // A watch is connected and holds thirty recordings.
        WatchMessages.connect("watch1", null);
        RecordingInfo list = new RecordingInfo();
        for (int i = 0; i < 30; i++) {
            String title = "memo" + i + ".amr";
            // Each recording's content is just the three bytes of AMR, enough for an asset to
            // carry a file.
            File source = File.createTempFile("rec", ".amr");
            try (FileOutputStream out = new FileOutputStream(source)) {
                out.write("AMR".getBytes(StandardCharsets.UTF_8));
            }
            RecordingInfo recording = new RecordingInfo();
            recording.putString("title", title);
            recording.putInt("duration", 65);
            // watchPuts is RecorderActivityTest's helper, so the items sit under the watch1 node.
            watchPuts("/voice_recorder/voice/" + title, recording,
                    Asset.createFromFd(ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY)));
            list.putLong(title, 1L);
            // The app plays the copy saved in the local recordings folder, so Robolectric's media
            // player is given info for that path: 65000 ms long and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(ShareUtils.voiceDirPath, title)
                    .getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        watchPuts("/voice_recorder/list", list, null);
        // The home grid's recorder entry.
        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_recorder);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, entry).setup().get();
        awaitList(activity);
        ListView listView = activity.findViewById(R.id.audio_list);
        // Header rows come first among the children, so the child at the header count is the first
        // recording's row.
        View first = listView.getChildAt(listView.getHeaderViewsCount());
        View second = listView.getChildAt(listView.getHeaderViewsCount() + 1);

        // Play the first row, pause it, then press play on the second row.
        first.performClick();
        first.findViewById(R.id.btn_record_pause).performClick();
        second.findViewById(R.id.btn_record_play).performClick();

        assertEquals(title(second), activity.recorder.getCurrentFile().getName());
        assertEquals(VoicePlayer.STATE_PLAYING, activity.recorder.getState());
        assertEquals(View.GONE, first.findViewById(R.id.play_seek_bar_layout).getVisibility());

        // Scroll a screen down; the playing row's view is reused for another row, which the user taps.
        listView.scrollListBy(listView.getHeight());
        View reused = activity.currentHolder.rowView;
        // The holder's view must still be in the list, which shows it was reused for a visible row
        // rather than detached.
        assertSame(listView, reused.getParent());
        reused.performClick();

        // The title is read again after the scroll, so it is the title of the row the view now
        // shows.
        assertEquals(title(reused), activity.recorder.getCurrentFile().getName());
        assertEquals(VoicePlayer.STATE_PLAYING, activity.recorder.getState());
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_main_list_title)).getText().toString();
    }
}
