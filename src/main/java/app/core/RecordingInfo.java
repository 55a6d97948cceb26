package app.core;

import android.os.Bundle;
import android.os.Parcel;

import com.torsazo.android.wearable.Asset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The key/value map a data item carries (ints, longs, booleans, strings, assets and nested maps).
 * toByteArray and fromByteArray give the bytes that travel as the item's data; assets stay out of
 * them (DataItemBuilder moves them into the request first). Read back from an item, an asset is the
 * item's WearDataItem reference.
 */
public class RecordingInfo {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public static RecordingInfo fromBundle(Bundle bundle) {
        RecordingInfo info = new RecordingInfo();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                info.map.put(key, fromBundle((Bundle) value));
            } else if (value != null) {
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
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Bundle bundle = parcel.readBundle(RecordingInfo.class.getClassLoader());
            return bundle == null ? null : fromBundle(bundle);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public byte[] toByteArray() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(toBundle());
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof RecordingInfo) {
                bundle.putBundle(key, ((RecordingInfo) value).toBundle());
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
            } else if (value instanceof ArrayList) {
                ArrayList<?> list = (ArrayList<?>) value;
                ArrayList<String> strings = new ArrayList<>();
                for (Object o : list) {
                    if (o instanceof String) {
                        strings.add((String) o);
                    }
                }
                bundle.putStringArrayList(key, strings);
            } else if (value instanceof CharSequence) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    public Set<String> keys() {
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

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    /** Puts the reference to an asset of an item read from the data layer. */
    void putAssetRef(String key, WearDataItem value) {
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
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = map.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public boolean getBoolean(String key) {
        Object value = map.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** The asset of a data item read back from the data layer, or null. */
    public WearDataItem getAsset(String key) {
        Object value = map.get(key);
        return value instanceof WearDataItem ? (WearDataItem) value : null;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
