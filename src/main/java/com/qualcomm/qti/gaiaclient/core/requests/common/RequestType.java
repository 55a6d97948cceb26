package com.qualcomm.qti.gaiaclient.core.requests.common;

/***************************************************************************************************
 * Representation of common request types available to all protocols.
 **************************************************************************************************/
public enum RequestType {
    // Request to interact with a Bluetooth device.
    /** Request to connect to a Bluetooth device. */
    CONNECT_DEVICE,
    /** Request to disconnect from the connected Bluetooth device. */
    DISCONNECT_DEVICE,
    // Following Bluetooth device searching requests.
    /** Request to get the bonded devices. */
    GET_BONDED_DEVICES,
    /** Request to discover the in range classic Bluetooth devices. */
    DISCOVER_CLASSIC_DEVICES,

    // Requests common to upgrades, as DFU and GAIA Upgrade.
    /** Request to launch upgrading a device. */
    DFU,

    // Request available for upgrades only.
    /** Request to start the upgrade. */
    START_UPGRADE,

    /** Request to set the preferred assistant. */
    SET_ASSISTANT,

    /** Request to fetch the voice UI data. */
    FETCH_VOICE_UI_DATA,

    /** Requests to fetch the ANC data. */
    FETCH_ANC_DATA,

    /** Requests to set the ANC info. */
    SET_ANC_INFO,

    /**
     * The lone semicolon closes the constant list, so new request types can be appended after the
     * trailing comma without touching earlier lines. Any fields or methods must come after it.
     */
    ;
}
