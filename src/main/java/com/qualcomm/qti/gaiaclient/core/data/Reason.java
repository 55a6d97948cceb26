package com.qualcomm.qti.gaiaclient.core.data;

/**
 * <p>Why a request for information from the device failed; given with the error to the
 * listeners.</p>
 */
public enum Reason {
}
