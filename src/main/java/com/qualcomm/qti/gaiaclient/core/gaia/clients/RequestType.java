package com.qualcomm.qti.gaiaclient.core.gaia.clients;

/**
 * <p>Type of component packets that the GAIA Communication Library can generate.</p>
 */
public enum RequestType {
    /**
     * Acknowledged packets are confirmed by a response or error packet.
     */
    ACKNOWLEDGED,
    UNACKNOWLEDGED,
}
