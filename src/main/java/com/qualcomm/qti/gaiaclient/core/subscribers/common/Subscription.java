package com.qualcomm.qti.gaiaclient.core.subscribers.common;

/***************************************************************************************************
 * Representation of all subscriptions used by the Repository.
 **************************************************************************************************/
public enum Subscription {
    /** Subscribe to Bluetooth connection. */
    CONNECTION,
    /** Subscribe to the device information. */
    DEVICE_INFORMATION,
    /** Subscribe to upgrade. */
    UPGRADE,

    /** Subscribe to GAIA Protocol. */
    GAIA,
    /** Subscribe to Registration. */
    NOTIFICATION_REGISTRATION,

    /** Subscribe to the voice UI data. */
    VOICE_UI,

    /** Subscribe to ANC status. */
    ANC,

    /**
     * The lone semicolon closes the constant list, so new subscriptions can be added after the
     * trailing comma.
     */
    ;
}
