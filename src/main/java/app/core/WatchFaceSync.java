package app.core;

import com.torsazo.watch.TransmitionClient;

/**
 * Asks the connected watch for its watch-face list, so the watch-face centre has it; the watch
 * answers on the data layer as it does for NewWatchFaceActivity's own request.
 */
public class WatchFaceSync {

    private WatchFaceSync() {
    }

    public static void sync() {
        TransmitionClient.getInstance().sendMessage("/companion/sync_watchface_info", "");
    }
}
