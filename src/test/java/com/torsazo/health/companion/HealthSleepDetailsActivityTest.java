/*
 * Follows a six-hour night signed in for tonight from the health centre's day page into its sleep
 * details and then its share page. The sign-in helper stores the night and returns its start time.
 * Later checks compare that start time with the details adapter's current record and with the
 * share grid's formatted start. At each step the test reads the intent the shadow activity
 * captured, builds the next activity from it, and waits for the fragment's state to fill in before
 * asserting.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.core.DayListPresenter;
import com.torsazo.companion.R;
import app.core.SleepDetailFragment;
import app.core.SleepDetailFragment2;
import app.core.TimeFormatUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthSleepDetailsActivityTest {

    @Test
    public void tappingTodaysNightOpensItsStagesAndItsSharePage() throws Exception {
        // 6 * 3,600,000 ms is 21,600,000 ms, which is six hours of sleep.
        long start = HealthDataSignIn.signInWithTonightsSleep(6 * 3_600_000L);
        Application app = RuntimeEnvironment.getApplication();
        HealthCenterActivity center = HealthDataSignIn.openHealthCentre();
        DayListPresenter today = (DayListPresenter) center.currentPage;
        // The test waits until the day page has added at least one sleep row, because the tap
        // below needs child 0 to exist.
        HealthDataSignIn.waitFor(() -> today.sleepList.getChildCount() > 0);

        today.sleepList.getChildAt(0).performClick();
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(HealthSleepDetailsActivity.class.getName(), opened.getComponent().getClassName());
        HealthSleepDetailsActivity details = Robolectric.buildActivity(HealthSleepDetailsActivity.class, opened)
                .setup().get();
        SleepDetailFragment page = (SleepDetailFragment) details.getSupportFragmentManager().getFragments().get(0);
        // The details adapter loads its record after the activity is set up, so every later assert
        // depends on this wait.
        HealthDataSignIn.waitFor(() -> page.adapter.currentRecord != null);

        assertEquals(start, page.adapter.currentRecord.startTime);
        assertEquals(5, page.adapter.getItemCount());
        page.recyclerView.measure(0, 0);
        // Layout makes the RecyclerView bind a holder for position 0; otherwise the lookup below
        // finds nothing.
        page.recyclerView.layout(0, 0, 1000, 2000);
        TextView first = page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stage_text);
        // The first stage row must read the app's awake string, compared through the resource so
        // the check does not depend on the language.
        assertEquals(app.getString(R.string.awake), first.getText().toString());

        // The details' share opens the night's share page with its stats.
        shadowOf(details).clickMenuItem(R.id.health_sleep_share);
        Intent shareIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(HealthSleepSharesActivity.class.getName(), shareIntent.getComponent().getClassName());
        HealthSleepSharesActivity share = Robolectric.buildActivity(HealthSleepSharesActivity.class, shareIntent)
                .setup().get();
        SleepDetailFragment2 night = (SleepDetailFragment2) share.getSupportFragmentManager().getFragments().get(0);
        // The share fragment's grid gets its adapter only after the night loads, so the count
        // check waits for that adapter.
        HealthDataSignIn.waitFor(() -> night.gridView.getAdapter() != null);
        assertEquals(4, night.gridView.getAdapter().getCount());
        // The grid's cell at index 2 must match the night's start, formatted with TimeFormatUtils
        // using the application context.
        assertEquals(TimeFormatUtils.formatTimeMillis(app, start).toString(), night.gridView.getAdapter().getItem(2));
    }
}
