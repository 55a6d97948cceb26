package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values that go with a data item to the watch (DataItemBuilder2 keeps one per request).
 */
public class DataMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Copies every entry of other into this map, replacing entries under the same names. */
    public void putAll(DataMap other) {
        values.putAll(other.values);
    }
}
