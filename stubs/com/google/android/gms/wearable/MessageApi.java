/*
 * Stand-in for Google Play services' wearable MessageApi (11.x era; the Play services host and the
 * watch behind it can't be had here): the listener of received messages.
 */
package com.google.android.gms.wearable;

public interface MessageApi {

    /** Told of each message received. */
    interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }
}
