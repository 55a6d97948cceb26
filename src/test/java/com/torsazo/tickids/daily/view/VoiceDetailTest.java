/*
 * Files three questions for a fresh kid, asked 20 days, 3 days and 1 hour ago. It opens the voice
 * page through the home's more dialog and expects only the two newer questions, oldest first. A
 * cutoff near two weeks is the rule under test. The question asked 20 days ago falls outside it,
 * so the list must settle at exactly two rows.
 */
package com.torsazo.tickids.daily.view;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.core.R;
import app.core.ViewIds;

/**
 * Voice queries: the parent opens the kid's query history from the kids home's "more"
 * features; the last two weeks of what the kid asked the watch are listed, older questions are not.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceDetailTest {

    @Test
    public void listsTheLastTwoWeeksOfQueries() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        long now = System.currentTimeMillis();
        // At 20 days back this question lies beyond the two-week window, so it must not be listed;
        // the 3-day and 1-hour ones lie inside it.
        KidsCloud.get().asked(kidsId, "how far is the moon", now - TimeUnit.DAYS.toMillis(20));
        KidsCloud.get().asked(kidsId, "what is a koala", now - TimeUnit.DAYS.toMillis(3));
        KidsCloud.get().asked(kidsId, "spell giraffe", now - TimeUnit.HOURS.toMillis(1));

        Intent open = TickidsHomeTest.tapMore(TickidsHomeTest.openHome(kidsId), R.id.kids_more_voice);
        VoiceDetailActivity activity = Robolectric.buildActivity(VoiceDetailActivity.class, open).setup().visible().get();

        waitFor(() -> activity.adapter.getItemCount() == 2);
        // measure(0, 0) passes UNSPECIFIED specs, since the mode bits are zero, so the list sizes
        // freely before layout creates the children that getChildAt reads.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        // Child 0 is the 3-day-old question and child 1 the one from an hour ago, so the rows run
        // from oldest to newest.
        assertEquals("what is a koala", ((TextView) activity.recyclerView.getChildAt(0).findViewById(ViewIds.query_text)).getText().toString());
        assertEquals("spell giraffe", ((TextView) activity.recyclerView.getChildAt(1).findViewById(ViewIds.query_text)).getText().toString());
    }
}
