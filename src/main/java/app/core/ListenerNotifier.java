package app.core;

/**
 * Tells one listener of one event (Play services' ListenerHolder.Notifier under the name the code
 * uses).
 */
public interface ListenerNotifier {

    /** Tells the listener. */
    void notifyListener(Object listener);

    /** The listener was gone before it could be told. */
    void onNotifyFailed();
}
