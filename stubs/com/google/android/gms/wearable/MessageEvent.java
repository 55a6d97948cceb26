/*
 * Stand-in for Google Play services' wearable MessageEvent (11.x era; the Play services host and
 * the watch behind it can't be had here): a message received from a node. Nothing in the code
 * reads its members.
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
}
