/*
 * Converts String-keyed maps to JSON text and parses JSON objects back into insertion-ordered
 * maps, using one shared Gson instance. fromJson reports a Gson runtime failure, such as malformed
 * text, as an IOException.
 */
package com.torsazo.log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the SDK's maps (event options, properties) into JSON text and back.
 */
public final class Cartographer {
    public static final Cartographer INSTANCE = new Cartographer();

    /**
     * The anonymous TypeToken subclass keeps the generic type, so Gson builds a LinkedHashMap that
     * keeps the order of the keys in the text.
     */
    private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, Object>>() {
    }.getType();

    private final Gson gson = new Gson();

    private Cartographer() {
    }

    public String toJson(Map<?, ?> map) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = gson.newJsonWriter(out);
        gson.toJson(map, LinkedHashMap.class, writer);
        // Closing flushes the writer into the StringWriter before its text is read.
        writer.close();
        return out.toString();
    }

    public Map<String, Object> fromJson(String json) throws IOException {
        JsonReader reader = gson.newJsonReader(new StringReader(json));
        try {
            return gson.fromJson(reader, MAP_TYPE);
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
    }
}
