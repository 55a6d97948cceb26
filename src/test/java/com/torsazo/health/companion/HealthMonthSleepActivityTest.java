/*
 * Checks the month sleep screen reached through the today page's sleep link. One stored six-hour
 * night appears under a header row and shows its duration, and a tap on it opens the sleep details
 * screen.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.ItemListLoader;
import app.core.SleepRecordViewHolder;
import app.core.TimeFormatUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthMonthSleepActivityTest {

    @Test
    public void theMonthsNightStandsUnderItsDayAndOpensItsDetails() throws Exception {
        // 6 * 3,600,000 ms is six hours; the returned start is the stored session's start, one
        // minute after midnight.
        long start = HealthDataSignIn.signInWithTonightsSleep(6 * 3_600_000L);

        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.sleepMonthLink);
        assertEquals(HealthMonthSleepActivity.class.getName(), intent.getComponent().getClassName());
        HealthMonthSleepActivity month = Robolectric.buildActivity(HealthMonthSleepActivity.class, intent).setup().get();
        // The month's list is the screen's first fragment.
        ItemListLoader list = (ItemListLoader) month.getSupportFragmentManager().getFragments().get(0);
        // Two items are expected: the row the night stands under, then the night itself.
        HealthDataSignIn.waitFor(() -> list.items.size() == 2);

        // The first item has type 1, which sets it apart from the night row at position 1.
        assertEquals(1, list.items.get(0).type);
        assertEquals(start, list.items.get(1).item.sleepRecord.startTime);
        list.recyclerView.measure(0, 0);
        // Laying the list out creates the view holder that is read at position 1.
        list.recyclerView.layout(0, 0, 1000, 2000);
        // The night's row shows its six hours in bed.
        SleepRecordViewHolder night = (SleepRecordViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1);
        // Six hours is 360 minutes, the value passed to formatDuration.
        assertEquals(TimeFormatUtils.formatDuration(month, 360).toString(), night.durationText.getText().toString());
        night.itemView.performClick();
        Intent opened = shadowOf(month).getNextStartedActivity();
        assertEquals(HealthSleepDetailsActivity.class.getName(), opened.getComponent().getClassName());
    }
}
