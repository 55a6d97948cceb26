package app.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One JSON object of an assistant response (root, "control", "clientData", "states", ...), read
 * by key. A view over a Gson JsonObject; the parsers read values through JsonValue and JsonArray.
 */
public class AssistantContext {
    private final JsonObject json;

    public AssistantContext(JsonObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    /** Null when the key is absent. */
    public JsonValue get(String key) {
        JsonElement element = json.get(key);
        return element == null ? null : new JsonValue(element);
    }

    /** Null when the key is absent; a value that is not an object throws. */
    public AssistantContext getObject(String key) {
        JsonValue value = get(key);
        return value == null ? null : value.asObject();
    }

    /** Null when the key is absent; a value that is not an array throws. */
    public JsonArray getArray(String key) {
        JsonValue value = get(key);
        return value == null ? null : value.asArray();
    }

    public void add(String key, JsonValue value) {
        json.add(key, value.getJson());
    }

    public int size() {
        return json.size();
    }

    public JsonObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
