package app.core;

import com.google.gson.Gson;

/**
 * Reads and writes JSON text: the assistant's responses as JsonValue trees, and plain beans
 * (WatchInfo, the plug's replies) through Gson.
 */
public class JsonParser {
    private final Gson gson = new Gson();

    /** Malformed text throws com.google.gson.JsonSyntaxException. */
    public JsonValue parse(String text) {
        return new JsonValue(com.google.gson.JsonParser.parseString(text));
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
