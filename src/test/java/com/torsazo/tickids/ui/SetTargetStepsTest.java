package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.CalendarUtils;
import app.core.R;

/**
 * On the sport page the parent turns the step-goal wheel to 8,000 and saves; the cloud keeps
 * the day's goal, the watch is sent it, and the sport page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTargetStepsTest {

    @Test
    public void saveANewDailyStepGoal() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        Intent open = TickidsHomeTest.tapPanel(TickidsHomeTest.openHome(kidsId), R.id.kids_panel_sport);
        SportActivity sport = Robolectric.buildActivity(SportActivity.class, open).setup().visible().get();
        sport.findViewById(R.id.title_bar_right_text).performClick();

        Intent targetIntent = shadowOf(sport).getNextStartedActivityForResult().intent;
        SetTargetStepsActivity target = Robolectric.buildActivity(SetTargetStepsActivity.class, targetIntent).setup().visible().get();
        assertEquals(2, target.wheelView.getCurrentItem());
        target.wheelView.setCurrentItem(7);
        target.findViewById(R.id.save_button).performClick();
        waitFor(target::isFinishing);

        shadowOf(sport).receiveResult(targetIntent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
        assertEquals(8000, sport.progressView.targetSteps);
        assertEquals(8000, KidsCloud.get().goal(kidsId, CalendarUtils.today().getTimeOfDayStart()).getStepsGoal());
        waitFor(() -> KidsCloud.get().pushes(kidsId).stream().anyMatch(push -> push.getPath().equals("/tickids/health/goalStep")
                && push.getPayload().toStringUtf8().contains("8000")));
    }
}
