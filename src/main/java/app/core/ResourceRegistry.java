/*
 * Keeps a DataStructureSingle and a level per string key in two parallel maps that put fills
 * together.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class ResourceRegistry implements ResourceLookup {
    public Map entries = new HashMap<>();
    public Map levels = new HashMap<>();

    public DataStructureSingle getEntry(String key) {
        return (DataStructureSingle) entries.get(key);
    }

    public void put(String key, DataStructureSingle resource, int level) {
        // Null resources are ignored, so put never writes a key to only one map.
        if (resource == null) return;
        entries.put(key, resource);
        levels.put(key, level);
    }

    /**
     * Unboxes the stored level, so a key that was never put throws NullPointerException; check
     * containsKey first.
     */
    public int getLevel(String key) {
        return (int) levels.get(key);
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }
}
