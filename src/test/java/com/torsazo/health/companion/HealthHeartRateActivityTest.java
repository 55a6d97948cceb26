/*
 * Checks the heart-rate screen reached through the today page's heart-rate link. The first row of
 * the day's list, the chart, shows the average, minimum and resting rate of three stored readings,
 * and the summary keeps their maximum.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.HeartRatePresenter;
import app.core.ResourceIds3;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthHeartRateActivityTest {

    @Test
    public void todaysPageShowsAverageLowestAndRestingRate() throws Exception {
        // Three readings a minute apart, starting one minute after midnight, of 60, 72 and 121
        // bpm; no step points are stored.
        HealthDataSignIn.signInWithToday(DataType.HeartRate, "60", "72", "121");
        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.heartRateLink);
        assertEquals(HealthHeartRateActivity.class.getName(), intent.getComponent().getClassName());
        HealthHeartRateActivity activity = Robolectric.buildActivity(HealthHeartRateActivity.class, intent).setup().get();

        HeartRatePresenter today = (HeartRatePresenter) activity.currentPage;
        // waitFor does not assert, so if the list never fills, the view holder lookup below fails.
        HealthDataSignIn.waitFor(() -> today.adapter.getItemCount() > 0);
        // The day's list: its first row is the chart with the day's figures.
        today.rootView.measure(0, 0);
        // The list must be measured and laid out before its first view holder exists.
        today.rootView.layout(0, 0, 1000, 2000);
        View chartRow = today.rootView.findViewHolderForAdapterPosition(0).itemView;
        // (60 + 72 + 121) / 3 is 84.33, shown as 84.
        assertEquals("84", ((TextView) chartRow.findViewById(ResourceIds3.average_value)).getText().toString());
        assertEquals("60", ((TextView) chartRow.findViewById(ResourceIds3.minimum_value)).getText().toString());
        // No steps were counted, so every reading is a resting one.
        assertEquals("84", ((TextView) chartRow.findViewById(ResourceIds3.resting_value)).getText().toString());
        // The maximum of 121 is read from the row's data rather than from a view.
        assertEquals(121, today.adapter.findItem(0).data.summary.maxRate);
    }
}
