/*
 * Checks how HeartRateDetailView places heart rate points on its chart. Two points at indexes 3
 * and 18 cover readings from 40 to 250 bpm. A summary marks those two extremes and an average of
 * 95. After setData, each point must have a path, the max and min markers must sit on the chart's
 * top and bottom, and the reference value must equal the average.
 */
package com.torsazo.health.companion.heartrate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartRateDetailViewTest {
    @Test
    public void barsSpan50To200BpmAndTheExtremesGetMarkers() {
        HeartRateDetailView view = new HeartRateDetailView(RuntimeEnvironment.getApplication(), null);
        // The view is laid out before setData, so it already has a 720 by 360 size for the chart
        // when the data arrives.
        view.layout(0, 0, 720, 360);
        List<HeartRateData.HeartRatePoint> points = new ArrayList<>();
        HeartRateData.HeartRatePoint calm = new HeartRateData.HeartRatePoint(3, 40, 80, 60);
        HeartRateData.HeartRatePoint run = new HeartRateData.HeartRatePoint(18, 120, 250, 170);
        points.add(calm);
        points.add(run);
        HeartRateData.HeartRateSummary summary = new HeartRateData.HeartRateSummary();
        summary.max = 250;
        summary.maxIndex = 18;
        summary.min = 40;
        summary.minIndex = 3;
        summary.average = 95;

        // The summary's maxIndex and minIndex of 18 and 3 match the two points' first arguments,
        // which ties the extremes to those points.
        view.setData(new HeartRateData(System.currentTimeMillis(), points, summary), 1);

        assertNotNull(calm.path);
        assertNotNull(run.path);
        // 250 bpm is drawn at the top, 40 bpm at the bottom.
        assertEquals(view.chartTop, view.maxPoint.y, 0.01f);
        // The markers are compared to within 0.01 px, so small float rounding in the placement
        // still passes.
        assertEquals(view.chartBottom, view.minPoint.y, 0.01f);
        // Without a resting rate the reference line shows the average.
        assertEquals(95f, view.referenceValue, 0f);
    }
}
