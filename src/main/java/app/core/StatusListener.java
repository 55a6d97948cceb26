/*
 * Listener told when an enabled flag changes and when a text message is reported.
 */
package app.core;

public interface StatusListener {
    void onEnabledChanged(boolean isTrue);

    void onMessage(String msg);

}
