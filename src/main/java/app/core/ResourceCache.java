package app.core;

import android.annotation.TargetApi;
import android.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;

public class ResourceCache {
    public final ResourceLoader loader;
    public Map byName;
    public LongSparseArray byId;

    public ResourceEntry getByName(String s) {
        return (ResourceEntry) byName.get(s);
    }

    /**
     * Returns the entry previously stored under that name, or null if there was none.
     */
    public ResourceEntry putByName(String s, ResourceEntry entry) {
        return (ResourceEntry) byName.put(s, entry);
    }

    public DataStructureSingle getById(long j) {
        return (DataStructureSingle) byId.get(j);
    }

    public void putById(long j, DataStructureSingle value) {
        byId.put(j, value);
    }

    /**
     * LongSparseArray needs API level 16, hence the annotation on the constructor that creates it.
     */
    @TargetApi(16)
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
