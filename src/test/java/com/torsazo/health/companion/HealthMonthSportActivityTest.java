/*
 * Checks that a workout recorded today shows up in the month's workout list and leads on to its
 * details page. A sport record is signed in and handed to the shared record repository, and
 * today's page link then starts the month activity. The test waits until the list fragment holds a
 * header and the workout. It then checks the day the calendar marks and taps the workout row to
 * see which activity the started intent names and which sport id it carries.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.health.common.data.pojo.SportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import app.core.HealthRecordRepository;
import app.core.SportFragment;
import app.core.SportRecord;

/**
 * Every test here runs on a 360 by 2000 dp screen at xhdpi density, so the lists have room to lay
 * out their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthMonthSportActivityTest {

    @Test
    public void theMonthsWorkoutStandsUnderItsDayAndOpensItsDetails() throws Exception {
        SportRecord run = HealthDataSignIn.signInWithTodaysWorkout("run-1", SportType.OutdoorRunning);
        // The record is handed to the repository before the month page opens, so the list can find
        // it when it loads.
        HealthRecordRepository.getInstance().onRecordsFetched(Collections.singletonList(run));

        Intent intent = HealthDataSignIn.tapOnTodaysPage(page -> page.sportMonthLink);
        assertEquals(HealthMonthSportActivity.class.getName(), intent.getComponent().getClassName());
        HealthMonthSportActivity month = Robolectric.buildActivity(HealthMonthSportActivity.class, intent).setup().get();
        SportFragment list = (SportFragment) month.getSupportFragmentManager().getFragments().get(0);
        // Two items means today's header plus the single run; any other count fails the check.
        HealthDataSignIn.waitFor(() -> list.items.size() == 2);

        // Today's header, then the run.
        assertEquals(1, list.items.get(0).type);
        // The row at position 1 must carry the same sportId as the signed-in record, which ties
        // the row back to the run.
        assertEquals(run.sportId, ((app.core.SportItem) list.items.get(1).item).sportId);
        // A RecyclerView binds no view holders until it has been measured and laid out, so without
        // this pass the lookup of position 1 further down would return null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        // The list shows today's header first, and the calendar marks that day of this month.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Both sides are formatted to calendar days, so the run's time of day and the time held in
        // downDate do not affect the match.
        assertEquals(day.format(new Date(run.startTime)), day.format(list.calendarView.downDate));
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The shadow records the intent instead of launching it, so the test builds the next
        // activity from that intent itself.
        Intent opened = shadowOf(month).getNextStartedActivity();
        assertEquals(HealthSportDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("run-1", opened.getStringExtra("sportId"));
    }
}
