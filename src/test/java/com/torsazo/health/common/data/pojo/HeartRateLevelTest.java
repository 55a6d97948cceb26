/*
 * Checks the heart-rate zone arithmetic for a given age: the zone bounds in whole bpm, and which
 * zone a rate falls in.
 */
package com.torsazo.health.common.data.pojo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HeartRateLevelTest {
    @Test
    public void zonesAreSharesOfTheMaximumForTheAge() {
        // Age 20: maximum 200 bpm.
        assertEquals(100, HeartRateLevel.startHeartRateOf(HeartRateLevel.WARM_UP, 20));
        // With a maximum of 200, warm-up spans 50% to 60% (100 to 120), and the dangerous zone
        // starts at 90% (180).
        assertEquals(120, HeartRateLevel.endHeartRateOf(HeartRateLevel.WARM_UP, 20));
        assertEquals(180, HeartRateLevel.startHeartRateOf(HeartRateLevel.DANGEROUS, 20));
        assertEquals(0, HeartRateLevel.startHeartRateOf(HeartRateLevel.RESTING, 20));
    }

    @Test
    public void aRateFallsInTheZoneWhoseStartItReaches() {
        assertEquals(HeartRateLevel.RESTING, HeartRateLevel.levelOf(99, 20));
        // Zone starts are inclusive: 99 is resting and 100 is warm-up; 139 stays in fat burn and
        // 140 starts aerobic.
        assertEquals(HeartRateLevel.WARM_UP, HeartRateLevel.levelOf(100, 20));
        assertEquals(HeartRateLevel.FAT_BURN, HeartRateLevel.levelOf(139, 20));
        assertEquals(HeartRateLevel.AEROBIC, HeartRateLevel.levelOf(140, 20));
        assertEquals(HeartRateLevel.ANAEROBIC, HeartRateLevel.levelOf(179, 20));
        // A rate above the maximum still counts as dangerous.
        assertEquals(HeartRateLevel.DANGEROUS, HeartRateLevel.levelOf(230, 20));
        // Older users reach the dangerous zone sooner: age 60 gives a maximum of 160.
        assertEquals(HeartRateLevel.DANGEROUS, HeartRateLevel.levelOf(150, 60));
    }
}
