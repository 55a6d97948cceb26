/*
 * Abstract record whose four fields carry MappedField keys and type codes, with defaults of -1 for
 * version and 1 for flags. The setters store values as given, except encodedValue, which is passed
 * through StackTraceUtil.format first.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public abstract class MappedRecord {
    @MappedField(key = "b2", type = 2)
    public int version = -1;
    @MappedField(key = "b3", type = 2)
    public int flags = 1;
    @MappedField(key = "b1", type = 6)
    public String name;
    @MappedField(key = "a1", type = 6)
    public String encodedValue;

    public void setVersion(int newVersion) {
        version = newVersion;
    }

    /**
     * Builds a one-entry map under "b1", the same key as the name field, and returns MapEncoder's
     * encoding of it.
     */
    public static String encodeName(String name) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("b1", name);
        return MapEncoder.encode(hashMap);
    }

    public void setName(String newName) {
        name = newName;
    }

    public String getName() {
        return name;
    }

    public void setFlags(int newFlags) {
        flags = newFlags;
    }

    public int getFlags() {
        return flags;
    }

    public void setEncodedValue(String value) {
        encodedValue = StackTraceUtil.format(value);
    }

    public int getVersion() {
        return version;
    }
}
