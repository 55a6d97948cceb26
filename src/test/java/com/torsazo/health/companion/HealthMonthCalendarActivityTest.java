/*
 * Opens the month calendar from the health centre's extra button, waits for today's 500 steps to
 * appear in it, then picks yesterday. The calendar's result is fed back to the centre, which must
 * then show yesterday's page with its reset button visible. The calendar is started for a result,
 * so the test reads the request, builds the calendar from its intent, and passes the result back
 * with receiveResult.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.health.common.data.pojo.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.core.DayItem;
import app.core.TimeUtils2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class HealthMonthCalendarActivityTest {

    @Test
    public void pickingYesterdayInTheMonthCalendarMovesTheCentreToYesterday() throws Exception {
        HealthDataSignIn.signInWithToday(DataType.DeltaStep, "500");
        HealthCenterActivity centre = HealthDataSignIn.openHealthCentre();
        centre.findViewById(R.id.extraButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(HealthMonthCalendarActivity.class.getName(), request.intent.getComponent().getClassName());

        HealthMonthCalendarActivity calendar = Robolectric.buildActivity(HealthMonthCalendarActivity.class,
                request.intent).setup().get();
        long today = TimeUtils2.getDayStartMillis(System.currentTimeMillis());
        // stepsOf returns -1 until today's item has its stats, so the polling goes on while the
        // month loads.
        HealthDataSignIn.waitFor(() -> stepsOf(calendar, today) == 500);
        assertEquals(500, stepsOf(calendar, today));

        // Twelve hours before today's midnight lies within yesterday, and taking that time's day
        // start gives yesterday's midnight even when a day is not 24 hours long.
        long yesterday = TimeUtils2.getDayStartMillis(today - 12 * 3600_000L);
        RecyclerView days = calendar.findViewById(R.id.calendar_days);
        int position = indexOf(calendar.adapter.getData(), yesterday);
        // Scrolling and then idling brings the row into the layout; otherwise
        // findViewHolderForAdapterPosition could return null.
        days.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        days.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.date_row).performClick();
        // 1 is Activity.RESULT_FIRST_USER, the code passed back to the centre below.
        assertEquals(1, shadowOf(calendar).getResultCode());
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals(yesterday, result.getLongExtra("extra.START_TIME", 0));

        shadowOf(centre).receiveResult(request.intent, Activity.RESULT_FIRST_USER, result);
        shadowOf(Looper.getMainLooper()).idle();
        List<Long> dayStarts = centre.timestamps;
        // timestamps holds the day start of each page, so the entry at the pager's current item
        // must be yesterday.
        assertEquals(yesterday, (long) dayStarts.get(centre.pager.getCurrentItem()));
        assertEquals(View.VISIBLE, centre.resetButton.getVisibility());
    }

    /**
     * Items without stats are skipped, so a day is found only once its data has loaded; the method
     * returns -1 when no item matches.
     */
    private static int indexOf(List<DayItem> items, long dayStart) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).stats != null && items.get(i).timestamp == dayStart) {
                return i;
            }
        }
        return -1;
    }

    private static int stepsOf(HealthMonthCalendarActivity calendar, long dayStart) {
        int i = indexOf(calendar.adapter.getData(), dayStart);
        return i < 0 ? -1 : calendar.adapter.getData().get(i).stats.step;
    }
}
