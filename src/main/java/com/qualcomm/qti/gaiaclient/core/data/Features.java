package com.qualcomm.qti.gaiaclient.core.data;

/**
 * <p>Enumeration of the features implemented by the remote device.</p>
 */
public enum Features { ANC, VOICE_UI, EARBUDS, UPGRADE }
