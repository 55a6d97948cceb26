package app.core;

import java.lang.ref.WeakReference;

/**
 * The lite watch's BLE engine: the link to the bound watch, through which its commands are
 * written, and the screen waiting for the watch to answer a command.
 */
public class BleEngine {

    private static WeakReference<ActionListener> listenerRef = new WeakReference<>(null);

    private final LiteWatchLink link = new LiteWatchLink();

    public static WeakReference<ActionListener> getListenerRef() {
        return listenerRef;
    }

    /**
     * The screen given here hears the watch's answers from now on, in place of the one before.
     */
    public static void attachActivity(WeakReference<ActionListener> ref) {
        listenerRef = ref;
    }

    public LiteWatchLink getCommandSender() {
        return link;
    }

    public void connect(String address) {
        link.connect(address);
    }

    public boolean isConnected() {
        return link.isConnected();
    }

    public void disconnect() {
        link.disconnect();
    }
}
