package com.qualcomm.qti.gaiaclient.core.data.upgrade;

/**
 * <p>Enumeration of events that may occur during the Upgrade process.</p>
 */
public enum UpgradeConfirmation {

    /**
     * <p>Upgrade is aborted. Device battery level is too low to continue.</p>
     */
    BATTERY_LOW_ON_DEVICE,

    /**
     * <p>Validation has completed successfully and the remote device is waiting for the host to send
     * a commit packet.</p>
     */
    COMMIT,

    /**
     * <p>Upgrading operation is in progress.</p>
     */
    IN_PROGRESS,

    /**
     * <p>Data transfer has completed.</p>
     */
    TRANSFER_COMPLETE,

    /**
     * <p>File to upgrade is different from the one currently selected.</p>
     */
    WARNING_FILE_IS_DIFFERENT;
}
