package com.qualcomm.qti.gaiaclient.core.gaia.data;

/**
 * <p>The versions of the GAIA protocol: V1 and V2 share one packet format, V3 has its own.</p>
 */
public enum GaiaVersion {
    V1,
    V2,
    V3
}
