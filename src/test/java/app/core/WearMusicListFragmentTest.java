/*
 * Runs one long scenario through the music UI. The Songs provider serves one phone song backed by
 * a real file; WatchMessages.connect and a TransferService bound through the shadow application
 * make up the watch side. The test taps from the home grid to the add page and picks the song,
 * waiting until a data item appears at the song's push URI. It then posts a list update naming the
 * song, checks the watch list shows it, deletes it through the picker, and waits until the item at
 * that URI is gone. idleUntil repeatedly idles the main looper so background work can finish
 * between steps.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torsazo.android.wearable.Asset;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.music.service.TransferService;
import com.torsazo.companion.music.ui.MusicCenterActivity;
import com.torsazo.companion.music.ui.SelectionActivity;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * In the music centre an empty watch list adds a phone song, which is sent and then listed as the
 * watch's; the list's header opens the picker, where the song tapped and confirmed is taken off the
 * watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class WearMusicListFragmentTest {

    /**
     * Static because Robolectric creates Songs itself; it must be set before the provider is first
     * queried.
     */
    static File song;

    /** The phone's media store with one song. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row is positional: its 11 values only match a projection of 11 columns in this
            // order. MatrixCursor.addRow throws IllegalArgumentException if the counts differ.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, "song.mp3", song.getPath(), song.length(), "audio/mpeg", "Song",
                    "Artist", "Album", 200000L, 1700000000L, 1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void emptyWatchListAddsAPhoneSongThatIsSentAndListed() throws Exception {
        song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        write(song, new byte[] {1, 2, 3});
        // Registers Songs under the "media" authority, the one MediaStore URIs use.
        Robolectric.setupContentProvider(Songs.class, "media");
        WatchMessages.connect("watch1", "Ticwatch");
        // The service is created directly, and its binder is given to the shadow application, so
        // binding to TransferService returns this instance.
        TransferService service = Robolectric.buildService(TransferService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TransferService.class), service.onBind(new Intent()));

        // The home grid's music entry.
        Intent intent = HomeStart.tapEntry(HomeStart.start(), R.string.label_music_manager);
        // setup runs the activity through create, start and resume; idling then lets posted work,
        // such as adding fragments, run.
        MusicCenterActivity activity = Robolectric.buildActivity(MusicCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ConnectedMusicFragment host =
                (ConnectedMusicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        WearMusicListFragment list = (WearMusicListFragment) page(host);
        // The empty view shows only after the watch list has loaded empty, which may finish off
        // the main thread.
        idleUntil(() -> list.emptyView.getVisibility() == View.VISIBLE);

        list.addButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddMusicFragment add = (AddMusicFragment) page(host);
        // Waits until the add page has loaded the one song from Songs.
        idleUntil(() -> add.adapter.getItemCount() == 1);
        RecyclerView songs = (RecyclerView) add.getView();
        // Without measure and layout the RecyclerView has no child views to click.
        layOut(songs);
        songs.getChildAt(0).performClick();
        // The push URI is "wear" plus the transfer path with the song's file path URL-encoded.
        // Tapping the song is expected to put a data item there.
        final Uri sent = new Uri.Builder().scheme("wear")
                .path("/file_manager/transfer/push/" + URLEncoder.encode(song.getPath(), "UTF-8")).build();
        idleUntil(() -> WatchLink.get().getDataItem(null, sent).await().getDataItem() != null);

        // The watch reports the song among its files, and the list shows it.
        File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "list.json");
        // list.json holds one MusicFileInfo with the song's path. It is sent as the "object" asset
        // of a data item at /file_manager/list/update from node watch1.
        write(files, new Gson().toJson(new MusicFileInfo[] {
                new MusicFileInfo(song.getPath(), "Song", "Artist", "Album", 200000, 3, new Date())}).getBytes());
        DataItemBuilder update = DataItemBuilder.fromUri(Uri.parse("wear://watch1/file_manager/list/update"));
        update.getDataMap().putAsset("object",
                Asset.createFromFd(ParcelFileDescriptor.open(files, ParcelFileDescriptor.MODE_READ_ONLY)));
        WatchLink.get().putDataItem(null, update.buildRequest());
        // Going back returns the host to the watch list page, which should now show the reported
        // song.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        WearMusicListFragment shown = (WearMusicListFragment) page(host);
        idleUntil(() -> shown.adapter.localMusicAdapter.getItems().size() == 1);
        assertEquals(song.getPath(), shown.adapter.localMusicAdapter.getItems().get(0).path);
        assertEquals(View.GONE, shown.emptyView.getVisibility());

        // The watch songs' header opens the picker with none chosen; the song tapped and confirmed
        // is taken off the watch.
        RecyclerView rows = shown.getView().findViewById(R.id.list_musics);
        // Rows: usage, separator, header, the song.
        rows.scrollToPosition(2);
        // Scrolling alone does not bind the row at position 2; the layout pass does.
        layOut(rows);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The header starts the picker for a result. Robolectric does not launch it, so
        // SelectionActivity is built with the same intent.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, picker).setup().get();
        RecyclerView choices = selection.findViewById(android.R.id.list);
        layOut(choices);
        // Delete stays disabled while nothing is chosen.
        assertFalse(selection.deleteButton.isEnabled());
        choices.getChildAt(0).performClick();
        selection.deleteButton.performClick();
        // Finds the confirm button by its label text inside the dialog's decor view.
        AwTestViews.findText(selection.confirmDialog.getWindow().getDecorView(),
                selection.getString(R.string.music_list_delete_confirm_ok)).performClick();
        // Hands the picker's result back to the music activity, which Robolectric does not do on
        // its own.
        shadowOf(activity).receiveResult(picker, shadowOf(selection).getResultCode(),
                shadowOf(selection).getResultIntent());
        // The deletion shows as the data item at the push URI being gone.
        idleUntil(() -> WatchLink.get().getDataItem(null, sent).await().getDataItem() == null);
    }

    private static void layOut(RecyclerView list) {
        // Fixed 1080x1920 exact measure specs, so rows are laid out whatever the list's parent is.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static Fragment page(ConnectedMusicFragment host) {
        Fragment page = host.getChildFragmentManager().findFragmentById(R.id.music_host_container);
        assertNotNull(page);
        return page;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * Tries up to 100 rounds, each a 50 ms sleep and a main-looper idle, so about 5 seconds at
     * most. The sleep gives background threads time to post their results. The final assertion
     * fails the test if the condition still does not hold.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done.call());
    }
}
