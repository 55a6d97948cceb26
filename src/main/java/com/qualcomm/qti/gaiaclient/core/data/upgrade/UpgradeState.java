package com.qualcomm.qti.gaiaclient.core.data.upgrade;

/**
 * <p>Enumeration of states that the remote device goes through during the Upgrade process.</p>
 */
public enum UpgradeState {
    /**
     * <p>Initialisation of the library.</p>
     */
    INITIALISATION,

    /**
     * <p>File transfer to the remote device has started.</p>
     */
    UPLOAD,

    /**
     * <p>Upgraded file is being validated.</p>
     */
    VALIDATION,

    /**
     * <p>Remote device is rebooting.</p>
     */
    REBOOT,

    /**
     * <p>Verification stage of the upgrade.</p>
     */
    VERIFICATION,

    /**
     * <p>Complete stage of the upgrade.</p>
     */
    COMPLETE,

    /**
     * <p>Reconnection is being attempted to the remote device.</p>
     */
    RECONNECTING,

    /**
     * <p>Upgrade process was aborted.</p>
     */
    ABORT
}
