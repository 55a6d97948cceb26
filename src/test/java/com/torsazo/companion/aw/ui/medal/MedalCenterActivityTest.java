package com.torsazo.companion.aw.ui.medal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.account.network.api.AccountInfo;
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

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import app.core.AccountSettings;

/**
 * J28: the home's "mine" tab opens the medal centre, which shows the week's sport time and goal
 * that the health service keeps for the signed-in account, then the past months, whose weeks open
 * their medal.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalCenterActivityTest {

    @Test
    public void theMineTabsMedalRowShowsThisWeeksSportTime() throws Exception {
        HealthCloud.start();
        HealthCloud.get().addSport("user-1", LocalDate.now(), 45 * 60_000L);
        HealthCloud.get().setWeeklyGoal("user-1", 90 * 60_000L);
        LocalDate lastMonthsFirstMonday = LocalDate.now().minusMonths(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        HealthCloud.get().addSport("user-1", lastMonthsFirstMonday, 30 * 60_000L);
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-1");
        AccountSettings.getInstance(app).setAccountInfo(account);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        home.findViewById(R.id.aw_home_tab_account).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.aw_account_medal).performClick();
        Intent medals = shadowOf(home).getNextStartedActivity();
        assertEquals(MedalCenterActivity.class.getName(), medals.getComponent().getClassName());

        MedalCenterActivity activity = Robolectric.buildActivity(MedalCenterActivity.class, medals).setup().get();
        KidsCloudSignIn.waitFor(() -> activity.findViewById(R.id.tv_current_sport_time) != null
            && "45".contentEquals(((TextView) activity.findViewById(R.id.tv_current_sport_time)).getText()));
        TextView progress = activity.findViewById(R.id.tv_complete_progress);
        assertEquals(app.getString(R.string.complete_sport_time, "50%"), progress.getText().toString());

        // The months follow the week; last month's first week opens its medal.
        RecyclerView list = activity.findViewById(R.id.rv_medal_list);
        KidsCloudSignIn.waitFor(() -> {
            list.scrollToPosition(1);
            AwTestViews.relayout(list);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.week_item_one).performClick();
        Intent week = shadowOf(activity).getNextStartedActivity();
        MedalDetailActivity detail = Robolectric.buildActivity(MedalDetailActivity.class, week).setup().get();
        assertEquals(app.getString(R.string.medal_detail_sport_time, "30"),
            ((TextView) detail.findViewById(R.id.tv_week_sport_time)).getText().toString());
    }
}
