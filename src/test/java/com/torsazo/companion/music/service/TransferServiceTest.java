/*
 * Builds TransferService with Robolectric and binds to it directly, then hands it one small file
 * through TransferBinder. The result is looked up in WatchLink's data items under a URI built from
 * the file path. The same URI is queried again after deleteMusics to see the item removed.
 */
package com.torsazo.companion.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torsazo.wear.standin.WatchLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Collections;

import app.core.DataItem;
import app.core.RecordingFile;

/** A song chosen for the watch is put on it as a data item, and taken off it when dropped. */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

    @Test
    public void chosenSongIsSentToTheWatchAndDeletedWhenDropped() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // Three arbitrary bytes are enough to give the service a real file on disk; their
            // contents are never checked.
            out.write(new byte[] {1, 2, 3});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferService.class);
        TransferService service = Robolectric.buildService(TransferService.class, intent).create().get();
        TransferService.TransferBinder binder = (TransferService.TransferBinder) service.onBind(intent);

        binder.addMusics(Collections.singletonList(song.getPath()));
        // The main looper is drained before each lookup so work the service posted there has run.
        shadowOf(Looper.getMainLooper()).idle();

        // The item path carries the song's path URL-encoded.
        Uri uri = new Uri.Builder().scheme("wear")
                .path("/file_manager/transfer/push/" + URLEncoder.encode(song.getPath(), "UTF-8")).build();
        DataItem item = WatchLink.get().getDataItem(null, uri).await().getDataItem();
        assertNotNull(item);
        assertEquals(song.getPath(), RecordingFile.fromDataItem(item).getDataMap().getString("file_path"));

        binder.deleteMusics(Collections.singletonList(song.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WatchLink.get().getDataItem(null, uri).await().getDataItem());
    }
}
