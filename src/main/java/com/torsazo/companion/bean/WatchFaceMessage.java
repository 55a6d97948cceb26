package com.torsazo.companion.bean;

/**
 * The JSON body of a watch-face message to the watch; message names the face (its package or its
 * unique sequence).
 */
public class WatchFaceMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
