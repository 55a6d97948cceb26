package com.qualcomm.qti.gaiaclient.core.data;

/**
 * <p>Enumeration of supported device information requested by the GAIA Client library.</p>
 */
public enum DeviceInfo { API_VERSION, FEATURES, APPLICATION_VERSION }
