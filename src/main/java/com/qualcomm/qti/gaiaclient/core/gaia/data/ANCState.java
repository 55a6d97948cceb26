package com.qualcomm.qti.gaiaclient.core.gaia.data;

/**
 * <p>The Active Noise Cancellation state that a device reports.</p>
 */
public enum ANCState {
}
