package com.qualcomm.qti.gaiaclient.core.data.upgrade;

/**
 * <p>Enumeration of Upgrade information notification from the VMU library.</p>
 */
public enum UpgradeInfoType {

    /**
     * <p>Data transfer progress notifications.</p>
     * <p>A notification is sent periodically to update the state of data transfer progress.</p>
     */
    UPLOAD_PROGRESS,

    /**
     * <p>Upgrade state notifications.</p>
     */
    STATE,

    /**
     * <p>Events that may occur outside the normal Upgrade processes.</p>
     */
    CONFIRMATION
}
