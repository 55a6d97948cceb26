package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.R;

/**
 * From the kids home's panel the sport page shows today's steps, distance and calories that
 * the watch's sources uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SportTest {

    @Test
    public void todaysUploadsAreSummed() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        TickidsHomeActivitiy home = TickidsHomeTest.openHome(kidsId);
        long now = System.currentTimeMillis();
        // 1200 steps from pedometer plus 800 from sport_app gives the 2000 steps awaited below.
        KidsCloud.get().reportFitness(kidsId, "pedometer", "delta_step", now, 1200);
        KidsCloud.get().reportFitness(kidsId, "sport_app", "delta_step", now, 800);
        KidsCloud.get().reportFitness(kidsId, "pedometer", "delta_distance", now, 1.5f);
        // 3 × 86400000 ms puts this report three days back, outside today, so the page shows "0
        // kcal".
        KidsCloud.get().reportFitness(kidsId, "pedometer", "delta_calorie", now - 86400000L * 3, 99);

        Intent open = TickidsHomeTest.tapPanel(home, R.id.kids_panel_sport);
        SportActivity sport = Robolectric.buildActivity(SportActivity.class, open).setup().visible().get();
        waitFor(() -> sport.progressView.steps == 2000);
        assertEquals("1.5 km", sport.distanceText.getText().toString());
        assertEquals("0 kcal", sport.caloriesText.getText().toString());
        // No step target is stored in this test; 3000 is what the page shows with none set.
        assertEquals(3000, sport.progressView.targetSteps);
    }
}
