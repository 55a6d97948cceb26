package app.core;

import java.lang.ref.WeakReference;

/**
 * The lite watch's BLE engine: the link to the bound watch, through which its commands are
 * written, the screen waiting for the watch to answer a command, and the workout screen that
 * takes the watch's workout data.
 */
public class BleEngine {

    private static WeakReference<ActionListener> listenerRef = new WeakReference<>(null);

    private static WeakReference<WorkShotHost> sportHostRef = new WeakReference<>(null);

    private final LiteWatchLink link = new LiteWatchLink();

    /**
     * The workout screen given here takes the watch's workout data from now on.
     */
    public static void setSportHost(WorkShotHost host) {
        sportHostRef = new WeakReference<>(host);
    }

    /**
     * Workout data the watch sent, handed to the workout screen if one is open.
     */
    public static void onSportData(com.torsazo.assistant.mcu.bean.SportControlBean data) {
        WorkShotHost host = sportHostRef.get();
        if (host != null) {
            host.onSportDataReceived(data);
        }
    }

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
