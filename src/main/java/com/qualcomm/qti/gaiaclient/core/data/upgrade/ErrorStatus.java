package com.qualcomm.qti.gaiaclient.core.data.upgrade;

/**
 * <p>Enumeration of potential errors that occur during firmware upgrade.</p>
 */
public enum ErrorStatus {
    /**
     * <p>Error occurred during GAIA initialisation. </p>
     */
    GAIA_INITIALISATION_ERROR,

    /**
     * <p>Error occurred while parsing a GAIA Upgrade packet.</p>
     */
    PACKET_ERROR,

    /**
     * <p>Error occurred during an Upgrade phase.</p>
     */
    UPGRADE_PROCESS_ERROR,

    /**
     * <p>Error occurred during reconnection to the remote device.</p>
     */
    RECONNECTION_ERROR,

    /**
     * <p>File error occurred. The file is invalid, empty, corrupted or missing.</p>
     */
    FILE_ERROR
}
