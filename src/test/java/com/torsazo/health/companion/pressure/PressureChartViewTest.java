/*
 * Checks that PressureChartView gives a path to samples that have readings and none to an empty
 * one. It also checks that its two markers sit on the columns of the samples passed in.
 */
package com.torsazo.health.companion.pressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.PressureSample;

@RunWith(RobolectricTestRunner.class)
public class PressureChartViewTest {
    @Test
    public void eachHalfHourWithReadingsGetsABarAndTheExtremesGetMarkers() {
        PressureChartView view = new PressureChartView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 480, 300);
        // The third constructor argument sets the half-hour column; the marker checks below place
        // this sample at column 4 and the high one at column 30.
        PressureSample low = new PressureSample(0, 20, 4);
        low.maxValue = 35;
        PressureSample high = new PressureSample(0, 60, 30);
        high.maxValue = 80;
        // A sample with a value of 0 gets no path.
        PressureSample empty = new PressureSample(0, 0, 12);
        List<PressureSample> samples = new ArrayList<>();
        samples.add(low);
        samples.add(high);
        samples.add(empty);

        // The low and high samples passed in here become the first and second markers.
        view.setData(samples, low, high);

        assertNotNull(low.path);
        assertNotNull(high.path);
        assertNull(empty.path);
        // 48 half-hour columns leave 47 gaps between the first and the last, so column 0 sits at
        // chartLeft and column 47 at chartRight.
        float columnWidth = (view.chartRight - view.chartLeft) / 47f;
        // The low sample is in column 4, so its marker sits 4 column widths to the right of
        // chartLeft.
        assertEquals(view.chartLeft + 4 * columnWidth, view.firstMarker.x, 0.01f);
        assertEquals(view.chartLeft + 30 * columnWidth, view.secondMarker.x, 0.01f);
    }
}
