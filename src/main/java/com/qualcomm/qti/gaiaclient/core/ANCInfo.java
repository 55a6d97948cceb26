package com.qualcomm.qti.gaiaclient.core;

/**
 * <p>The kinds of Active Noise Cancellation information that a device reports.</p>
 */
public enum ANCInfo {
    ANC_STATE,
    ANC_MODE,
    ANC_MODE_COUNT,
    LEAKTHROUGH_GAIN
}
