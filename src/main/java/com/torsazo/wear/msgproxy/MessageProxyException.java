package com.torsazo.wear.msgproxy;

/**
 * Thrown when the message proxy cannot reach the watch link.
 */
public class MessageProxyException extends Exception {

    public MessageProxyException(String message) {
        super(message);
    }
}
