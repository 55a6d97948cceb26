package com.torsazo.health.common.data.pojo;

/**
 * State of the sleeper in one segment of a night.
 */
public enum MotionType {
    Awake,
    Rem,
    LightSleep,
    DeepSleep;

    /**
     * Rem, light and deep sleep count as sleep; awake doesn't.
     */
    public boolean isSleep() {
        return this == Rem || this == LightSleep || this == DeepSleep;
    }
}
