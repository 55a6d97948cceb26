/*
 * Caches resource entries by string name in a HashMap and other values by long id in a
 * LongSparseArray, and keeps the loader it was built with. The constructor that takes a second
 * cache builds the same two empty maps without reading that cache.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;

public class ResourceCache {
    public final ResourceLoader loader;
    public Map byName;
    public LongSparseArray byId;

    public ResourceEntry getByName(String name) {
        return (ResourceEntry) byName.get(name);
    }

    /**
     * Returns the entry previously stored under that name, or null if there was none.
     */
    public ResourceEntry putByName(String name, ResourceEntry entry) {
        return (ResourceEntry) byName.put(name, entry);
    }

    public DataStructureSingle getById(long id) {
        return (DataStructureSingle) byId.get(id);
    }

    public void putById(long id, DataStructureSingle value) {
        byId.put(id, value);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ResourceCache(ResourceLoader loader) {
        this.loader = loader;
        byName = null;
        byId = null;
        this.byName = new HashMap();
        this.byId = new LongSparseArray();
    }

    public ResourceCache(ResourceLoader loader, ResourceCache other) {
        this(loader);
    }
}
