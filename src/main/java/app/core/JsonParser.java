package app.core;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * Reads and writes JSON text: the assistant's responses as JsonValue trees, and plain beans
 * (WatchInfo, the plug's replies) through Gson, under the keys their JsonField names.
 */
public class JsonParser {
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonField name = field.getAnnotation(JsonField.class);
            return name != null ? name.value() : field.getName();
        }
    }).create();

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
