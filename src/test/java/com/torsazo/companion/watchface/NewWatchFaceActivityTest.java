/*
 * Drives the watch-face screen under Robolectric, opened the way the home grid's entry opens it.
 * One test shows the face grid hidden while no watch is connected, and shown again after a pause
 * and resume with a watch connected. The other publishes the watch's face list as a data item,
 * waits for the screen to load it, and checks the order of the faces and the change message that a
 * tap sends. Both tests share the static watch connection and the data store, which tearDown
 * clears.
 */
package com.torsazo.companion.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.companion.HomeStart;
import com.torsazo.companion.R;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;
import com.torsazo.wear.watchface.WatchFaceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.WearApis;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class NewWatchFaceActivityTest {

    /**
     * Runs after each test because the face-info data item and the watch connection are static
     * state; without it the faces or the connection from one test would carry into whichever test
     * runs next.
     */
    @After
    public void tearDown() {
        WatchLink.get().deleteDataItems(null, Uri.parse("wear://watch1/watchface/info"));
        WatchMessages.release();
    }

    /**
     * Builds a face in package com.example.faces; ComponentName keeps the full class name, so the
     * component flattens to com.example.faces/com.example.faces.Sport as asserted at the end.
     */
    private static WatchFaceInfo face(String cls, String name, int sort) {
        WatchFaceInfo info = new WatchFaceInfo();
        info.mComponentName = new ComponentName("com.example.faces", cls);
        info.mDisplayName = name;
        info.sortPosition = sort;
        return info;
    }

    @Test
    public void theGridComesBackWhenTheScreenResumesWithTheWatchConnected() {
        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_watchface_center);
        ActivityController<NewWatchFaceActivity> screen = Robolectric.buildActivity(NewWatchFaceActivity.class, entry).setup();
        RecyclerView grid = screen.get().findViewById(R.id.watchface_recycler_view);
        // No watch was connected when the screen was set up, so the grid starts hidden.
        assertEquals(View.GONE, grid.getVisibility());

        WatchMessages.connect("watch1", null);
        // Pausing and resuming makes the screen look at the now-connected watch again.
        screen.pause().resume();

        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, screen.get().disconnectedView.getVisibility());
    }

    @Test
    public void theWatchsFacesAreListedInOrderAndATapPutsOneOnTheWatch() throws Exception {
        WatchMessages.connect("watch1", null);
        // The watch publishes its faces (and the hidden ones) as one data item.
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(Arrays.asList(face("com.example.faces.Sport", "Sport", 2),
                face("com.example.faces.Classic", "Classic", 1)));
        // The second list holds the hidden faces and is written empty; the faces list has to come
        // first, as the screen reads them in that order.
        parcel.writeTypedList(Collections.<ComponentName>emptyList());
        PutDataRequest request = PutDataRequest.createFromUri(Uri.parse("wear://watch1/watchface/info"));
        // marshall returns the parcel's bytes as an array, so recycling the parcel on the next
        // line leaves the request's data intact.
        request.setData(parcel.marshall());
        parcel.recycle();
        WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request);

        // The home grid's watch-face entry.
        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_watchface_center);
        NewWatchFaceActivity activity = Robolectric.buildActivity(NewWatchFaceActivity.class, entry).setup().get();
        // Polls for up to about two seconds (100 rounds of 20 ms), idling the main looper each
        // round so work posted from the loading thread runs; it does not assert, so if loading
        // never ends the item count below fails instead.
        for (int i = 0; i < 100 && !activity.dataLoaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView grid = activity.findViewById(R.id.watchface_recycler_view);
        // RecyclerView creates item views only on layout, so without measuring and laying out the
        // grid findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        // Two faces in sort order, then the download tile.
        assertEquals(3, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // Classic has sort position 1 and Sport 2, so Classic comes first even though it was
        // written second.
        assertEquals("Classic", ((TextView) first.itemView.findViewById(R.id.WatchfacesName)).getText().toString());

        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        // Position 1 is Sport; tapping its image sends the change request that the last message
        // must carry.
        second.itemView.findViewById(R.id.WatchfacesImage).performClick();

        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        WatchLink.SentMessage last = sent.get(sent.size() - 1);
        assertEquals("/watchface/change_current_watch", last.path);
        assertTrue(new String(last.data, StandardCharsets.UTF_8).contains("com.example.faces/com.example.faces.Sport"));
        assertEquals("com.example.faces/com.example.faces.Sport", NewWatchFaceActivity.getCurrentWatchFace());
    }
}
