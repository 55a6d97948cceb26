/*
 * The map keeps insertion order, and that order is the order of the bytes and of the Bundle. write
 * walks the entries and tags each with a type byte, nesting maps by recursion. read mirrors it tag
 * by tag. fromBundle and toBundle convert to and from Bundles, turning nested maps into Bundles
 * and back. Getters return a value only when it has the exact boxed type, and otherwise fall back.
 */
package app.core;

import android.os.Bundle;

import com.torsazo.android.wearable.Asset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The key/value map a data item carries (ints, longs, booleans, strings, assets and nested maps).
 * toByteArray and fromByteArray give the bytes that travel as the item's data; assets stay out of
 * them (DataItemBuilder moves them into the request first). Read back from an item, an asset is a
 * reference to the item's asset (Asset.createFromRef).
 */
public class RecordingInfo {
    /**
     * LinkedHashMap keeps the order of first insertion. Putting an existing key again replaces its
     * value but keeps its place.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    public static RecordingInfo fromBundle(Bundle bundle) {
        RecordingInfo info = new RecordingInfo();
        // Null values are skipped, so they never enter the map.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                // A nested Bundle is converted by recursion into a nested map.
                info.map.put(key, fromBundle((Bundle) value));
            } else if (value instanceof List) {
                ArrayList<Object> list = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    // Bundles inside a list become maps, and other elements stay as they are.
                    list.add(o instanceof Bundle ? fromBundle((Bundle) o) : o);
                }
                info.map.put(key, list);
            } else if (value != null) {
                // Any other value, such as an array, is kept as is.
                info.map.put(key, value);
            }
        }
        return info;
    }

    /** Reads the bytes toByteArray wrote; unreadable bytes give null. */
    public static RecordingInfo fromByteArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            RecordingInfo info = read(in);
            // Bytes left over after one whole map mean the data is not one map, so it gives null
            // rather than a partial read.
            return in.available() == 0 ? info : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The entries as bytes: a count, then each key with a type tag and its value. */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes));
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail on I/O. An IOException here comes from
            // writeUTF when a key or string is longer than 65535 encoded bytes.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Type tags written as one byte before each value. They must match between write and read, so
     * changing a number makes older bytes unreadable.
     */
    private static final int TYPE_INT = 1;
    private static final int TYPE_LONG = 2;
    private static final int TYPE_BOOLEAN = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_MAP = 5;
    private static final int TYPE_FLOAT = 6;
    private static final int TYPE_DOUBLE = 7;
    private static final int TYPE_BYTES = 8;
    private static final int TYPE_STRING_LIST = 9;
    private static final int TYPE_MAP_LIST = 10;
    private static final int TYPE_LONG_ARRAY = 11;
    private static final int TYPE_STRING_ARRAY = 12;

    private void write(DataOutputStream out) throws IOException {
        // Entries are filtered first so that the count written next matches the entries that
        // follow.
        Map<String, Object> kept = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Assets travel beside the bytes, not in them; a null value reads back as absent.
            if (value != null && !(value instanceof Asset)) {
                kept.put(entry.getKey(), value);
            }
        }
        // Layout of one map: an int count, then for each entry its key as writeUTF, one tag byte
        // and the value. A nested map repeats this layout inline.
        out.writeInt(kept.size());
        for (Map.Entry<String, Object> entry : kept.entrySet()) {
            out.writeUTF(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Integer) {
                out.writeByte(TYPE_INT);
                out.writeInt((Integer) value);
            } else if (value instanceof Long) {
                out.writeByte(TYPE_LONG);
                out.writeLong((Long) value);
            } else if (value instanceof Boolean) {
                out.writeByte(TYPE_BOOLEAN);
                out.writeBoolean((Boolean) value);
            } else if (value instanceof RecordingInfo) {
                // The nested map's own count and entries follow the tag directly, with no length
                // prefix.
                out.writeByte(TYPE_MAP);
                ((RecordingInfo) value).write(out);
            } else if (value instanceof Float) {
                out.writeByte(TYPE_FLOAT);
                out.writeFloat((Float) value);
            } else if (value instanceof Double) {
                out.writeByte(TYPE_DOUBLE);
                out.writeDouble((Double) value);
            } else if (value instanceof byte[]) {
                out.writeByte(TYPE_BYTES);
                // Byte and array values are prefixed by their length as an int.
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            } else if (value instanceof long[]) {
                out.writeByte(TYPE_LONG_ARRAY);
                out.writeInt(((long[]) value).length);
                for (long l : (long[]) value) {
                    out.writeLong(l);
                }
            } else if (value instanceof String[]) {
                out.writeByte(TYPE_STRING_ARRAY);
                out.writeInt(((String[]) value).length);
                for (String str : (String[]) value) {
                    // String.valueOf turns a null element into the text "null", which reads back
                    // as that string.
                    out.writeUTF(String.valueOf(str));
                }
            } else if (value instanceof List && isMapList((List<?>) value)) {
                List<?> maps = (List<?>) value;
                out.writeByte(TYPE_MAP_LIST);
                out.writeInt(maps.size());
                for (Object o : maps) {
                    ((RecordingInfo) o).write(out);
                }
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                // Any other list, empty ones included, is written as strings. For example, a list
                // of the ints 1 and 2 reads back as the strings "1" and "2".
                out.writeByte(TYPE_STRING_LIST);
                out.writeInt(list.size());
                for (Object o : list) {
                    out.writeUTF(String.valueOf(o));
                }
            } else {
                // A value of any type not matched above is written as its String.valueOf text and
                // reads back as a String.
                out.writeByte(TYPE_STRING);
                out.writeUTF(String.valueOf(value));
            }
        }
    }

    private static RecordingInfo read(DataInputStream in) throws IOException {
        RecordingInfo info = new RecordingInfo();
        // A negative map count is refused here. A negative count for a list gives an empty list
        // instead, since its loop never runs.
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("bad count " + count);
        }
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            // readByte is signed, but the tags 1 to 12 read back as written.
            int type = in.readByte();
            switch (type) {
                case TYPE_INT:
                    info.map.put(key, in.readInt());
                    break;
                case TYPE_LONG:
                    info.map.put(key, in.readLong());
                    break;
                case TYPE_BOOLEAN:
                    info.map.put(key, in.readBoolean());
                    break;
                case TYPE_STRING:
                    info.map.put(key, in.readUTF());
                    break;
                case TYPE_MAP:
                    // Reads a nested map by recursion, in the same layout as the top level.
                    info.map.put(key, read(in));
                    break;
                case TYPE_FLOAT:
                    info.map.put(key, in.readFloat());
                    break;
                case TYPE_DOUBLE:
                    info.map.put(key, in.readDouble());
                    break;
                case TYPE_BYTES:
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    info.map.put(key, bytes);
                    break;
                case TYPE_STRING_LIST:
                    int size = in.readInt();
                    ArrayList<String> list = new ArrayList<>();
                    for (int j = 0; j < size; j++) {
                        list.add(in.readUTF());
                    }
                    info.map.put(key, list);
                    break;
                case TYPE_MAP_LIST:
                    int maps = in.readInt();
                    ArrayList<RecordingInfo> mapList = new ArrayList<>();
                    for (int j = 0; j < maps; j++) {
                        mapList.add(read(in));
                    }
                    info.map.put(key, mapList);
                    break;
                case TYPE_LONG_ARRAY:
                    long[] longs = new long[in.readInt()];
                    for (int j = 0; j < longs.length; j++) {
                        longs[j] = in.readLong();
                    }
                    info.map.put(key, longs);
                    break;
                case TYPE_STRING_ARRAY:
                    String[] strings = new String[in.readInt()];
                    for (int j = 0; j < strings.length; j++) {
                        strings[j] = in.readUTF();
                    }
                    info.map.put(key, strings);
                    break;
                default:
                    // An unknown tag stops the read, because the length of the value that follows
                    // cannot be known. fromByteArray then returns null.
                    throw new IOException("unknown type " + type);
            }
        }
        return info;
    }

    private static boolean isMapList(List<?> list) {
        for (Object o : list) {
            if (!(o instanceof RecordingInfo)) {
                return false;
            }
        }
        // An empty list is not a map list. It is written and converted as a string list.
        return !list.isEmpty();
    }

    /**
     * The entries as a Bundle: nested maps become Bundles, lists of maps lists of Bundles, assets
     * stay Assets.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value becomes a null string in the Bundle, so the key is still present there.
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, (String[]) value);
            } else if (value instanceof Asset) {
                // Assets go into the Bundle as Parcelables, whereas the byte form leaves them out.
                bundle.putParcelable(key, (Asset) value);
            } else if (value instanceof RecordingInfo) {
                bundle.putBundle(key, ((RecordingInfo) value).toBundle());
            } else if (value instanceof List && isMapList((List<?>) value)) {
                // A list of maps becomes a ParcelableArrayList of Bundles, each converted by
                // recursion.
                ArrayList<Bundle> bundles = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    bundles.add(((RecordingInfo) o).toBundle());
                }
                bundle.putParcelableArrayList(key, bundles);
            } else if (value instanceof List) {
                ArrayList<String> strings = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    strings.add(String.valueOf(o));
                }
                // Other lists become string lists, holding each element's String.valueOf text.
                bundle.putStringArrayList(key, strings);
            }
        }
        // Values of a type not matched above, such as an int array taken from a Bundle, are left
        // out of the result.
        return bundle;
    }

    public Set<String> keys() {
        // A live view of the map's keys, not a copy, so removing a key through it removes that
        // entry.
        return map.keySet();
    }

    public int size() {
        return map.size();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    /** Copies every entry of the other map into this one. */
    public void putAll(RecordingInfo other) {
        if (other != null) {
            // Same keys are overwritten by the other map's values. Nested maps, lists and arrays
            // are shared between both maps, not copied.
            map.putAll(other.map);
        }
    }

    public void merge(RecordingInfo other) {
        putAll(other);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        map.put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        map.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        map.put(key, value);
    }

    public void putDataMapArrayList(String key, ArrayList<RecordingInfo> value) {
        map.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public void putObject(String key, RecordingInfo value) {
        map.put(key, value);
    }

    public void putDataMap(String key, RecordingInfo value) {
        map.put(key, value);
    }

    public RecordingInfo getDataMap(String key) {
        Object value = map.get(key);
        return value instanceof RecordingInfo ? (RecordingInfo) value : null;
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = map.get(key);
        // Matches only an Integer. A value stored with putLong 5 makes getInt return the default,
        // 0 here.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = map.get(key);
        // Matches only a Long. A value stored with putInt gives the default.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean getBoolean(String key) {
        Object value = map.get(key);
        // False both when the key is absent and when its value is not a Boolean.
        return value instanceof Boolean && (Boolean) value;
    }

    /** The asset under the key (of a data item read back, a reference to it), or null. */
    public Asset getAsset(String key) {
        Object value = map.get(key);
        return value instanceof Asset ? (Asset) value : null;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
