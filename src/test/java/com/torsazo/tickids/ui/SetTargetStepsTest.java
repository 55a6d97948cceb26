package com.torsazo.tickids.ui;

import com.torsazo.tickids.KidsCloudSignIn;
import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torsazo.log.TorsazoTrack;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.ResourceIds5;

/**
 * J45: the parent turns the step-goal wheel to 8,000 and saves; the cloud keeps the day's goal,
 * the watch is sent it, and the sport screen gets it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTargetStepsTest {

    @Test
    public void saveANewDailyStepGoal() throws Exception {
        KidsCloudSignIn.start();
        TorsazoTrack.init(RuntimeEnvironment.getApplication(), "companion");
        String kidsId = "kid-" + System.nanoTime();
        Calendar today = new Calendar();
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));

        // As the sport screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetTargetStepsActivity.class)
                .putExtra("EXTRA_DATE", today)
                .putExtra("EXTRA_KIDS_ID", kidsId)
                .putExtra("EXTRA_CURRENT_TARGET_STEPS", 3000);
        SetTargetStepsActivity activity = Robolectric.buildActivity(SetTargetStepsActivity.class, intent).setup().visible().get();
        assertEquals(2, activity.wheelView.getCurrentItem());

        activity.wheelView.setCurrentItem(7);
        activity.findViewById(ResourceIds5.save_button).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(8000, shadowOf(activity).getResultIntent().getIntExtra("target_steps", 0));
        assertEquals(8000, KidsCloud.get().goal(kidsId, today.getTimeOfDayStart()).getStepsGoal());
        waitFor(() -> !KidsCloud.get().pushes(kidsId).isEmpty());
        List<NezhaNotiProto.MessageContent> pushes = KidsCloud.get().pushes(kidsId);
        assertEquals("/tickids/health/goalStep", pushes.get(0).getPath());
        assertTrue(pushes.get(0).getPayload().toStringUtf8().contains("8000"));
    }
}
