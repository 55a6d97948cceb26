/*
 * Checks the level-share arithmetic and the bar that draws it. ArrayUtil.percentOf turns level
 * counts and a total into rounded percentages, and the last level takes whatever is left of 100.
 * PressureLevelPercentBar, once laid out, splits its width among segments in proportion to the
 * percents it is given.
 */
package com.torsazo.health.companion.pressure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.ArrayUtil;
import app.core.PressureLevelPercent;

@RunWith(RobolectricTestRunner.class)
public class PressureLevelsTest {
    @Test
    public void levelSharesAlwaysAddUpTo100() {
        // Three readings in total, one in each of the first three levels: each share is 33.33,
        // which rounds to 33.
        int[] counts = {1, 1, 1, 0};
        assertEquals(33, (int) ArrayUtil.percentOf(counts, 3, 0, 0));
        assertEquals(33, (int) ArrayUtil.percentOf(counts, 3, 2, 0));
        // The last level takes what the others leave.
        assertEquals(1, (int) ArrayUtil.percentOf(counts, 3, 3, 0));
        int[] halves = {1, 1, 1, 5};
        // 12.5 rounds up three times, leaving 61 for the last level.
        assertEquals(13, (int) ArrayUtil.percentOf(halves, 8, 0, 0));
        // 100 - 3 * 13 = 61, compared as a double with no tolerance.
        assertEquals(61.0, ArrayUtil.percentOf(halves, 8, 3, 0), 0.0);
        // With a total of 0 the share comes back as 0.
        assertEquals(0, (int) ArrayUtil.percentOf(counts, 0, 1, 0));
    }

    @Test
    public void theBarGivesEachLevelItsShareOfTheWidth() {
        PressureLevelPercentBar bar = new PressureLevelPercentBar(RuntimeEnvironment.getApplication(), null);
        // The bar is laid out at 400 by 20 px before the percents are set, and the segment widths
        // below are shares of those 400 px.
        bar.layout(0, 0, 400, 20);
        List<PressureLevelPercent> percents = new ArrayList<>();
        percents.add(new PressureLevelPercent(50, PressureRateLevel.RELAX));
        percents.add(new PressureLevelPercent(25, PressureRateLevel.LOW));
        percents.add(new PressureLevelPercent(0, PressureRateLevel.MEDIUM));
        percents.add(new PressureLevelPercent(25, PressureRateLevel.HIGH));
        bar.setPercents(percents);
        // 50% of 400 is 200 and 25% is 100; the 0% MEDIUM segment is zero wide, so HIGH starts at
        // 300, right after LOW, and ends at the right edge, 400.
        assertEquals(200f, bar.segments.get(0).width(), 0.01f);
        assertEquals(100f, bar.segments.get(1).width(), 0.01f);
        assertEquals(0f, bar.segments.get(2).width(), 0.01f);
        assertEquals(300f, bar.segments.get(3).left, 0.01f);
        assertEquals(400f, bar.segments.get(3).right, 0.01f);
    }
}
