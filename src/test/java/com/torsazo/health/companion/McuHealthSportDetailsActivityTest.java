/*
 * Checks that a walk from this month, reached through the lite watch's home screen, opens the lite
 * watch's sport details page and then that page's share card. The walk is given 120 calories
 * before it goes to the shared repository, so the share card's calories can be checked at the end.
 * LiteHome.openScreen returns the month activity, whose list is awaited until it holds two items.
 * Tapping the walk starts McuHealthSportDetailsActivity, and its share button starts
 * HealthSportSharesActivity. Each of these is built by hand from the intent the shadow captured.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.assistant.LiteHome;
import com.torsazo.health.common.data.pojo.SportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import com.torsazo.companion.R;

import app.core.HealthRecordRepository;
import app.core.SportDetailFragment2;
import app.core.SportFragment;
import app.core.SportRecord;
import app.core.SportShareFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class McuHealthSportDetailsActivityTest {

    @Test
    public void aLiteWatchWorkoutOfTheMonthOpensItsDetailsAndItsShareCard() throws Exception {
        SportRecord walk = HealthDataSignIn.signInWithTodaysWorkout("walk-1", SportType.OutdoorWalk);
        // The calories are set before onRecordsFetched, so the repository holds the record with
        // them. The value 120f is expected back as "120 kcal", with no decimals.
        walk.calories = 120f;
        HealthRecordRepository.getInstance().onRecordsFetched(Collections.singletonList(walk));

        // From the app's start: the lite watch paired on the multi-device home, whose card opens the
        // watch's home; its workouts row opens the month's workouts (extra source "from_mcu").
        HealthMonthSportActivity month = LiteHome.openScreen(HealthMonthSportActivity.class,
                R.string.health_day_sport_month_link);
        SportFragment list = (SportFragment) month.getSupportFragmentManager().getFragments().get(0);
        // The list holds today's header and the walk; the walk is the item at position 1.
        HealthDataSignIn.waitFor(() -> list.items.size() == 2);
        // The list is laid out by hand so that a view holder exists for position 1 when the tap
        // below looks it up.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 2000);
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(month).getNextStartedActivity();
        // The same row tap as in the month test, reached here through the lite watch's home, must
        // start the Mcu details activity and not HealthSportDetailsActivity.
        assertEquals(McuHealthSportDetailsActivity.class.getName(), opened.getComponent().getClassName());

        McuHealthSportDetailsActivity details = Robolectric.buildActivity(McuHealthSportDetailsActivity.class, opened)
                .setup().get();
        SportDetailFragment2 page = (SportDetailFragment2) details.getSupportFragmentManager().getFragments().get(0);
        // The duration text fills in after loading, so the test waits for "30:00" before reading
        // the fields.
        HealthDataSignIn.waitFor(() -> "30:00".contentEquals(page.durationText.getText()));
        assertEquals("30:00", page.durationText.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sportOutdoorWalk),
                page.sportNameText.getText().toString());

        page.shareButton.performClick();
        Intent shareIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(HealthSportSharesActivity.class.getName(), shareIntent.getComponent().getClassName());
        HealthSportSharesActivity share = Robolectric.buildActivity(HealthSportSharesActivity.class, shareIntent)
                .setup().get();
        SportShareFragment card = (SportShareFragment) share.getSupportFragmentManager().getFragments().get(0);
        // The calories text starts empty and fills in after loading, so the test waits for any
        // text before comparing it with "120 kcal".
        HealthDataSignIn.waitFor(() -> card.caloriesText.getText().length() > 0);
        assertEquals("120 kcal", card.caloriesText.getText().toString());
    }
}
