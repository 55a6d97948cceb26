package app.core;

import com.torsazo.companion.music.pojo.StorageState;

/**
 * One song of the phone's music list as the transfer to the watch sees it: its file, title, size
 * in bytes, and where it stands (on the phone, waiting, being sent, on the watch).
 */
public class MusicItem {
    public final String path;
    public final String title;
    public final long size;
    public final StorageState storage;

    public MusicItem(String path, String title, long size, StorageState storage) {
        this.path = path;
        this.title = title;
        this.size = size;
        this.storage = storage;
    }
}
