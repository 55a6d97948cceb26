/*
 * Runs the recorder's load task synchronously by calling doInBackground directly, with the watch1
 * node connected in WatchLink. The first test lists two recordings, only one of which has an item.
 * It expects that one to be loaded and its file copied into the recordings folder, and the list to
 * be put back without the missing entry. With no connected node, the task returns null.
 */
package com.torsazo.watch.apps.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.core.DataApi;
import app.core.RecordingFile;
import app.core.RecordingInfo;
import app.core.ShareUtils;
import app.core.WearApis;

@RunWith(RobolectricTestRunner.class)
public class RecorderLoadTaskTest {
    private static final Uri WATCH = Uri.parse("wear://watch1/");

    @Before
    public void setUp() {
        // Only the node is set here; no listener service is bound, because the task reads data
        // items directly.
        WatchLink.get().setConnectedNode("watch1");
    }

    @After
    public void tearDown() {
        WatchLink.get().deleteDataItems(null, Uri.parse("wear:///voice_recorder/list"));
        WatchLink.get().deleteDataItems(null, Uri.parse("wear:///voice_recorder/voice/meeting.amr"));
        // The node is cleared so a later test does not see a watch left connected.
        WatchLink.get().setConnectedNode(null);
    }

    /** Puts an item as the watch does, under its own node. */
    private static void watchPuts(String path, RecordingInfo info, Asset file) {
        // This copy of the helper is private to the class, so items are put under the watch1 host
        // in the same way.
        PutDataRequest request = PutDataRequest.createFromUri(WATCH.buildUpon().path(path).build());
        request.setData(info.toByteArray());
        if (file != null) {
            request.putAsset("file", file);
        }
        WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request);
    }

    private static Asset audio(String content) throws Exception {
        File source = File.createTempFile("rec", ".amr");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // The asset reads a temporary file holding exactly the content's UTF-8 bytes.
        return Asset.createFromFd(ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Test
    public void recordingsOfTheWatchListAreLoadedAndMissingOnesDropped() throws Exception {
        RecordingInfo recording = new RecordingInfo();
        recording.putString("title", "meeting.amr");
        recording.putInt("duration", 30);
        watchPuts("/voice_recorder/voice/meeting.amr", recording, audio("AMR-data"));
        RecordingInfo list = new RecordingInfo();
        list.putLong("meeting.amr", 1L);
        // lost.amr is listed, but no item is put for it.
        list.putLong("lost.amr", 2L);
        watchPuts("/voice_recorder/list", list, null);
        File saved = new File(ShareUtils.voiceDirPath, "meeting.amr");
        // The local copy is deleted first, so its existence afterwards proves the task wrote it.
        saved.delete();

        List<RecordingFile> loaded = new RecorderLoadTask(RuntimeEnvironment.getApplication(), null)
                .doInBackground();

        assertEquals(1, loaded.size());
        assertEquals("meeting.amr", loaded.get(0).getInfo().getString("title"));
        // The watch's file is copied into the recordings folder.
        assertTrue(saved.exists());
        // The copy holds the 8 UTF-8 bytes of AMR-data: A, M, R, hyphen, d, a, t, a.
        assertEquals(8, saved.length());
        // The list is put back without the recording the watch no longer has.
        DataApi.DataItemResult listItem = WearApis.DATA_API.getDataItem(TorsazoClient.getInstance(),
                WATCH.buildUpon().path("/voice_recorder/list").build()).await();
        RecordingInfo pruned = RecordingFile.fromDataItem(listItem.getDataItem()).getInfo();
        assertTrue(pruned.containsKey("meeting.amr"));
        assertFalse(pruned.containsKey("lost.amr"));
    }

    @Test
    public void withoutAConnectedWatchNothingIsLoaded() {
        // The node set in setUp is cleared, so no watch is connected when the task runs.
        WatchLink.get().setConnectedNode(null);

        assertNull(new RecorderLoadTask(RuntimeEnvironment.getApplication(), null).doInBackground());
    }
}
