package app.core;

import com.google.gson.JsonElement;

import java.util.Iterator;

/** One JSON array of an assistant response: a view over a Gson JsonArray. */
public class JsonArray implements Iterable<JsonValue> {
    private final com.google.gson.JsonArray json;

    public JsonArray(com.google.gson.JsonArray json) {
        this.json = json;
    }

    public int size() {
        return json.size();
    }

    public JsonValue get(int index) {
        return new JsonValue(json.get(index));
    }

    @Override
    public Iterator<JsonValue> iterator() {
        final Iterator<JsonElement> elements = json.iterator();
        return new Iterator<JsonValue>() {
            @Override
            public boolean hasNext() {
                return elements.hasNext();
            }

            @Override
            public JsonValue next() {
                return new JsonValue(elements.next());
            }
        };
    }
}
