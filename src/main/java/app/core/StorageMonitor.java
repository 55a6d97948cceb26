package app.core;

import com.torsazo.companion.music.pojo.StorageAction;

/**
 * What the user asked of a song on its way to the watch, as the watch list reports it.
 */
public class StorageMonitor {

    /** An action on one song of the transfer list. */
    public static class StorageEvent {
        public final StorageAction action;
        public final MusicItem storage;

        public StorageEvent(StorageAction action, MusicItem storage) {
            this.action = action;
            this.storage = storage;
        }
    }
}
