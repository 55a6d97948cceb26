/*
 * Checks how HeartRateView colours its chart by heart-rate zone. buildColorRanges maps a day's
 * highest and lowest rates onto pixel bands between a top and a bottom y, with one band for each
 * zone the range crosses. setData places the resting-rate line, which must stay within the chart
 * area.
 */
package com.torsazo.heartrate.data.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

import app.core.HeartRatePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartRateViewTest {
    @Test
    public void theDaysRangeIsSplitIntoTheZonesItCrosses() {
        HeartRateView view = new HeartRateView(RuntimeEnvironment.getApplication(), null);
        // Age 20: 60 bpm is resting, 150 bpm aerobic (140 to 160).
        int[][] bands = view.buildColorRanges(150, 60, 0, 300, 20);
        // Each band row is {color, topY, bottomY}, from the top down: aerobic comes first and
        // resting is the fourth and last.
        assertEquals(4, bands.length);
        assertEquals(HeartRateLevel.getHeartRateColor(HeartRateLevel.AEROBIC), bands[0][0]);
        assertEquals(HeartRateLevel.getHeartRateColor(HeartRateLevel.RESTING), bands[3][0]);
        // The top band reaches the chart top and ends at the aerobic start (140 bpm).
        assertArrayEquals(new int[]{0, 300 - 80 * 300 / 90}, new int[]{bands[0][1], bands[0][2]});
        // Fat burn runs from 140 down to 120 bpm.
        assertArrayEquals(new int[]{300 - 80 * 300 / 90, 300 - 60 * 300 / 90},
                new int[]{bands[1][1], bands[1][2]});
        // The resting band ends at the bottom.
        assertEquals(300, bands[3][2]);
    }

    @Test
    public void aFlatDayIsOneBandOverTheWholeChart() {
        HeartRateView view = new HeartRateView(RuntimeEnvironment.getApplication(), null);
        // Maximum and minimum are equal, so there is no rate range to split, and the whole chart
        // from top 10 to bottom 300 gets a single resting band.
        int[][] bands = view.buildColorRanges(70, 70, 10, 300, 30);
        assertEquals(1, bands.length);
        assertArrayEquals(new int[]{HeartRateLevel.getHeartRateColor(HeartRateLevel.RESTING), 10, 300}, bands[0]);
    }

    @Test
    public void aFlatDaysRestLineStaysOnTheChart() {
        HeartRateView view = new HeartRateView(RuntimeEnvironment.getApplication(), null);
        // Laid out at 600 by 400 so the chart has real top and bottom values.
        view.layout(0, 0, 600, 400);
        HeartRateView.HeartSummary summary = new HeartRateView.HeartSummary();
        summary.maxRate = 70;
        summary.minRate = 70;
        summary.restRate = 60;
        // The summary is set directly before setData, with a resting rate of 60, below the flat 70
        // bpm day.
        view.summary = summary;
        view.setData(java.util.List.of(new HeartRatePoint(0, 70)), 30, 0);
        // Even though the resting rate lies outside the day's 70 to 70 range, restLineY has to
        // land between the chart's top and bottom; the failure message prints the value.
        assertTrue(String.valueOf(view.restLineY),
                view.restLineY >= view.getChartTop() && view.restLineY <= view.getChartBottom());
    }
}
