/*
 * Checks that HealthHighIntensityView, given a week of daily minute samples, keeps each sample's
 * value within 10 to 120 and builds a path and a gradient for the bars it draws.
 */
package com.torsazo.health.companion.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.core.Chunk;
import app.core.SegmentInfo;

@RunWith(RobolectricTestRunner.class)
public class HealthHighIntensityViewTest {
    @Test
    public void dailyMinutesAreShownBetween10And120() {
        HealthHighIntensityView view = new HealthHighIntensityView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 700, 400);
        long monday = 1_700_000_000_000L;
        SegmentInfo week = new SegmentInfo();
        week.startTime = monday;
        week.samples = new ArrayList<>();
        Chunk quiet = new Chunk(monday, 3);
        // Samples sit on days 0, 2 and 4 of the week, offset from its start by whole days of
        // 86,400,000 ms.
        Chunk busy = new Chunk(monday + 2 * 86_400_000L, 150);
        Chunk usual = new Chunk(monday + 4 * 86_400_000L, 45);
        week.samples.add(quiet);
        week.samples.add(busy);
        week.samples.add(usual);

        view.setData(week);

        // setData writes the clamped value back into the same Chunk objects: 3 rises to 10, 150
        // drops to 120, and 45 is left unchanged.
        assertEquals(10f, quiet.value, 0f);
        assertEquals(120f, busy.value, 0f);
        assertEquals(45f, usual.value, 0f);
        assertNotNull(busy.path);
        assertNotNull(busy.gradient);
    }
}
