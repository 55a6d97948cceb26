/*
 * Gson adapter for values declared as plain Object. Reading turns JSON into Lists, Maps, Strings,
 * Doubles, Booleans and nulls. Writing hands each value to the adapter Gson picks for its runtime
 * class. FACTORY supplies this adapter only for the raw Object type.
 */
package app.core;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 通用Object类型读写适配器
 */

public final class GenericObjectAdapter extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(com.google.gson.Gson builder, com.google.gson.reflect.TypeToken<T> typeToken) {
            // Returning null for any other type lets Gson try its next factory.
            if (typeToken.getRawType() == Object.class) {
                return (TypeAdapter<T>) new GenericObjectAdapter(builder);
            }
            return null;
        }
    };

    public final com.google.gson.Gson gson;

    public GenericObjectAdapter(com.google.gson.Gson builder) {
        this.gson = builder;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // Arrays and objects recurse through read, so nesting of any depth becomes nested Lists
        // and Maps. LinkedTreeMap keeps keys in input order.
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(this.read(reader));
                }
                reader.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedTreeMap();
                reader.beginObject();
                while (reader.hasNext()) {
                    map.put(reader.nextName(), this.read(reader));
                }
                reader.endObject();
                return map;
            case STRING:
                return reader.nextString();
            case NUMBER:
                // Every number becomes a Double, so 3 reads back as 3.0, and longs beyond 2^53
                // lose precision.
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // Reached for END_ARRAY, END_OBJECT, NAME or END_DOCUMENT, none of which starts a
                // value.
                throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            TypeAdapter adapter = this.gson.getAdapter(value.getClass());
            // If the runtime class resolves back to this adapter, delegating would call this write
            // again without end; this branch stops that recursion.
            if (adapter instanceof GenericObjectAdapter) {
                // a plain Object has no fields: write an empty object
                writer.beginObject();
                writer.endObject();
            } else {
                adapter.write(writer, value);
            }
        }
    }
}
