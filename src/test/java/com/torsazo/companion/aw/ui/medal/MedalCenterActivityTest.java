package com.torsazo.companion.aw.ui.medal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.standin.HealthCloud;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The home's "mine" tab opens the medal centre, which shows the week's sport time and goal
 * that the health service keeps for the signed-in account, then the past months newest first, page
 * after page, whose weeks open their medal.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalCenterActivityTest {

    @Test
    public void theMineTabsMedalRowShowsThisWeeksSportTimeThenThePastMonths() throws Exception {
        KidsCloudSignIn.start();
        HealthCloud.start();
        HealthCloud.get().addSport("parent-1", LocalDate.now(), 45 * 60_000L);
        HealthCloud.get().setWeeklyGoal("parent-1", 90 * 60_000L);
        LocalDate lastMonthsFirstMonday = LocalDate.now().minusMonths(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        HealthCloud.get().addSport("parent-1", lastMonthsFirstMonday, 30 * 60_000L);
        // Sport four months back: the months since fill two pages (of three months at most).
        HealthCloud.get().addSport("parent-1", LocalDate.now().minusMonths(4), 10 * 60_000L);
        // And three years back, so each page read below is a full one.
        HealthCloud.get().addSport("parent-1", LocalDate.now().minusYears(3), 10 * 60_000L);
        Application app = RuntimeEnvironment.getApplication();

        HomeActivity home = AwTestViews.openHome();
        home.findViewById(R.id.aw_home_tab_account).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.aw_account_medal).performClick();
        Intent medals = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalCenterActivity.class.getName(), medals.getComponent().getClassName());

        ActivityController<MedalCenterActivity> controller = Robolectric.buildActivity(MedalCenterActivity.class, medals).setup();
        MedalCenterActivity activity = controller.get();
        KidsCloudSignIn.waitFor(() -> activity.findViewById(R.id.tv_current_sport_time) != null
            && "45".contentEquals(((TextView) activity.findViewById(R.id.tv_current_sport_time)).getText()));
        TextView progress = activity.findViewById(R.id.tv_complete_progress);
        assertEquals(app.getString(R.string.complete_sport_time, "50%"), progress.getText().toString());

        // The months follow the week, this month first; the list's end asks for the next page.
        RecyclerView list = activity.findViewById(R.id.rv_medal_list);
        List<String> months = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int position = 1; position <= 5; position++) {
            months.add(YearMonth.now().minusMonths(position - 1).toString());
            shown.add(((TextView) row(list, position).findViewById(R.id.tv_current_month)).getText().toString());
        }
        assertEquals(months, shown);

        // Last month's first week opens its medal.
        row(list, 2).findViewById(R.id.week_item_one).performClick();
        Intent week = shadowOf(activity).getNextStartedActivity();
        MedalDetailActivity detail = Robolectric.buildActivity(MedalDetailActivity.class, week).setup().get();
        assertEquals(app.getString(R.string.medal_detail_sport_time, "30"),
            ((TextView) detail.findViewById(R.id.tv_week_sport_time)).getText().toString());

        // Turned: the recreated screen shows the last page it had, still newest first, until
        // the service answers again (held back here).
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> new TestScheduler());
        try {
            RecyclerView turned = controller.recreate().get().findViewById(R.id.rv_medal_list);
            YearMonth first = YearMonth.parse(((TextView) row(turned, 1).findViewById(R.id.tv_current_month)).getText());
            YearMonth second = YearMonth.parse(((TextView) row(turned, 2).findViewById(R.id.tv_current_month)).getText());
            assertEquals(first.minusMonths(1), second);
        } finally {
            RxJavaHooks.setOnNewThreadScheduler(null);
        }
    }

    /** The list's row at position, scrolled to and laid out once it has come. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        KidsCloudSignIn.waitFor(() -> {
            list.scrollToPosition(position);
            AwTestViews.relayout(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
