package com.torsazo.ticwear.period.data.pojo;

/**
 * Phase of period cycle.
 */

public enum PeriodPhase {
    /**
     * The trailing numbers equal ordinal(), so inserting or reordering constants changes them.
     */
    Unknown, // 0
    BeforeCycle, // 1
    Menstruation, // 2
    /**
     * Safe day 1.
     */
    Safe1, // 3
    Ovulation, // 4
    /**
     * Menstruation + Ovulation.
     */
    MenstruaOvulation, // 5
    /**
     * Safe day 2.
     */
    Safe2, // 6
    AfterCycle, //7
}
