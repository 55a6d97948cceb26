package com.torsazo.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes event properties as JSON for the log service.
 */
public final class Cartographer {
    public static final Cartographer INSTANCE = new Cartographer();

    private Cartographer() {
    }

    /**
     * Nested maps and collections are written as JSON objects and arrays.
     */
    public String toJson(Map<?, ?> map) throws IOException {
        try {
            return new JSONObject(map).toString();
        } catch (RuntimeException e) {
            throw new IOException("Cannot write " + map, e);
        }
    }

    /**
     * Reads a JSON object back into a map; nested objects become maps and arrays lists.
     */
    public Map<String, Object> fromJson(String json) throws IOException {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            throw new IOException("Cannot read " + json, e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromValue(object.get(key)));
        }
        return map;
    }

    private static Object fromValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(fromValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
