/*
 * Tests the quick card screen reached from the home grid, with and without a watch. With none
 * connected, the empty message replaces the list. With a watch connected through WatchMessages and
 * two cards put as data items, the list shows four rows, and its first row is shorter than a
 * quarter of the list. WatchMessages is released after each test.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.watch.WatchMessages;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.RecordingInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class CardManageActivityTest {
    @After
    public void tearDown() {
        WatchMessages.release();
    }

    @Test
    public void withNoWatchConnectedTheQuickCardScreenShowsTheEmptyMessageInsteadOfTheList() {
        // The home grid's quick-card entry.
        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_glance_center);
        CardManageActivity activity = Robolectric.buildActivity(CardManageActivity.class, entry).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_disconnected).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(activity.getString(R.string.card_empty_message),
                ((TextView) activity.findViewById(R.id.text_disconnected_second)).getText().toString());
    }

    @Test
    public void theWatchsQuickCardsListUnderHeadersAsHighAsTheirTitle() throws Exception {
        // The wearable host binds the app's listener service, then the watch connects and puts
        // its quick cards, one shown and one hidden.
        WatchMessages.connect("watch1", "Watch");
        putCard("_Weather", 0);
        putCard("_Stocks", 1);

        Intent entry = HomeStart.tapEntry(HomeStart.start(), R.string.item_glance_center);
        // visible() attaches the window, so the RecyclerView lays out its rows.
        CardManageActivity activity = Robolectric.buildActivity(CardManageActivity.class, entry).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls up to 500 rounds of a 10 ms sleep plus a main looper idle, roughly 5 seconds, so
        // work from other threads can post back; it stops once four rows exist.
        for (int i = 0; i < 500 && list.getChildCount() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The two cards make four rows, so two of the rows are headers.
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildAt(0).getHeight() < list.getHeight() / 4);
    }

    private static void putCard(String name, int status) {
        RecordingInfo card = new RecordingInfo();
        card.putString("package", "com.example.cards");
        card.putString("class", name);
        card.putString("display_name", name.substring(1));
        card.putInt("order", 0);
        card.putInt("status", status);
        WatchLink.get().putDataItem(null, PutDataRequest.createFromUri(
                Uri.parse("wear://watch1/quickcard/com.example.cards/" + name)).setData(card.toByteArray()));
    }
}
