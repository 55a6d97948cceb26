package app.core;

import com.google.gson.JsonElement;

/** One JSON value of an assistant response: a view over a Gson JsonElement. */
public class JsonValue {
    private final JsonElement json;

    public JsonValue(JsonElement json) {
        this.json = json;
    }

    public AssistantContext asObject() {
        return new AssistantContext(json.getAsJsonObject());
    }

    public JsonArray asArray() {
        return new JsonArray(json.getAsJsonArray());
    }

    public String asString() {
        return json.getAsString();
    }

    public String getAsString() {
        return json.getAsString();
    }

    public long getAsLong() {
        return json.getAsLong();
    }

    public boolean getAsBoolean() {
        return json.getAsBoolean();
    }

    public JsonElement getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
