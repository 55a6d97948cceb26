package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The watch's music storage as it reports it under "/file_manager/disk/usage": whether the storage
 * can be used, its free bytes and its capacity. A new one (nothing read yet) is unavailable.
 */
public class SpaceInfo implements JsonBean {
    public boolean available;
    public long free;
    public long capacity;
}
