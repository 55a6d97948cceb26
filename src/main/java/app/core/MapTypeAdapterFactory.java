/*
 * Builds JSON adapters for Map types. create resolves the key and value types, picks an adapter
 * for each and wraps them in MapTypeAdapter along with a constructor for the concrete map. Reading
 * accepts either a JSON object, whose names become keys, or an array of [key, value] arrays, and
 * rejects repeated keys. Writing emits an object keyed by String.valueOf unless
 * complexMapKeySerialization is set. In that case keys are first turned into trees, and the
 * array-of-pairs form is used only if some key becomes an array or object.
 */
package app.core;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MapTypeAdapterFactory implements JsonTypeAdapterFactory {
  public final ConstructorProvider constructorConstructor;
  public final boolean complexMapKeySerialization;

  public MapTypeAdapterFactory(ConstructorProvider constructorConstructor, boolean complexMapKeySerialization) {
    this.constructorConstructor = constructorConstructor;
    this.complexMapKeySerialization = complexMapKeySerialization;
  }

  @Override
  public <T> JsonTypeAdapter<T> create(com.google.gson.Gson gson, TypeToken<T> typeToken) {
    Type type = typeToken.getType();
    // Returns null for non-Map types, leaving them to other factories.
    if (Map.class.isAssignableFrom(typeToken.getRawType())) {
      // types[0] is the key type and types[1] the value type.
      Type[] types = TypeUtils.getMapKeyAndValueTypes(type, TypeUtils.getRawType(type));
      JsonTypeAdapter<?> keyAdapter = this.getKeyAdapter(gson, types[0]);
      JsonTypeAdapter valueAdapter = gson.getAdapter(TypeToken.get(types[1]));
      Supplier constructor = this.constructorConstructor.get(typeToken);
      return new MapTypeAdapter(gson, types[0], keyAdapter, types[1], valueAdapter, constructor);
    }
    return null;
  }

  public final JsonTypeAdapter<?> getKeyAdapter(com.google.gson.Gson context, Type keyType) {
    // Boolean keys get BOOLEAN_AS_STRING because object property names are always strings. Every
    // other key type uses the adapter that gson supplies.
    return (keyType == Boolean.TYPE || keyType == Boolean.class) ? BuiltInAdapters.BOOLEAN_AS_STRING : context.getAdapter(TypeToken.get(keyType));
  }

  public final class MapTypeAdapter<K, V> extends JsonTypeAdapter<Map<K, V>> {
    public final JsonTypeAdapter<K> keyTypeAdapter;
    public final JsonTypeAdapter<V> valueTypeAdapter;
    public final Supplier<? extends Map<K, V>> mapConstructor;

    public MapTypeAdapter(
      com.google.gson.Gson context,
      Type keyType,
      JsonTypeAdapter<K> keyTypeAdapter,
      Type valueType,
      JsonTypeAdapter<V> valueTypeAdapter,
      Supplier<? extends Map<K, V>> mapConstructor) {
      this.keyTypeAdapter =
        new RuntimeTypeAdapterWrapper<>(context, keyTypeAdapter, keyType);
      this.valueTypeAdapter =
        new RuntimeTypeAdapterWrapper<>(context, valueTypeAdapter, valueType);
      this.mapConstructor = mapConstructor;
    }

    @Override
    public Map<K, V> read(JsonStreamReader reader)
      throws IOException {
      JsonToken token = reader.peek();
      if (token == JsonToken.NULL) {
        reader.nextNull();
        return null;
      } else {
        // The map is built only after a non-null token has been seen, so JSON null yields a null
        // map rather than an empty one.
        Map<K, V> map = this.mapConstructor.get();
        K key;
        V value;
        if (token == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while(reader.hasNext()) {
            // Each entry must itself be an array. For example, [[1,"a"],[2,"b"]] yields keys 1 and
            // 2.
            reader.beginArray();
            key = this.keyTypeAdapter.read(reader);
            value = this.valueTypeAdapter.read(reader);
            // put returns the previous value, so only a key whose earlier value was non-null
            // counts as a duplicate.
            V replaced = map.put(key, value);
            if (replaced != null) {
              throw new JsonSyntaxException("duplicate key: " + key);
            }
            reader.endArray();
          }
          reader.endArray();
        } else {
          reader.beginObject();
          while(reader.hasNext()) {
            // Turns the pending property name into a value token so the key adapter can read it
            // like any value. For example, the name "5" can be read by an Integer adapter.
            JsonReaderAccess.INSTANCE.promoteNameToValue(reader);
            key = this.keyTypeAdapter.read(reader);
            value = this.valueTypeAdapter.read(reader);
            V replaced = map.put(key, value);
            if (replaced != null) {
              throw new JsonSyntaxException("duplicate key: " + key);
            }
          }
          reader.endObject();
        }
        return map;
      }
    }

    @Override
    public void write(JsonStreamWriter writer, Map<K, V> map) throws IOException {
      if (map == null) {
        writer.nullValue();
      } else if (!MapTypeAdapterFactory.this.complexMapKeySerialization) {
        writer.beginObject();
        for (Map.Entry<K, V> entry : map.entrySet()) {
          // The key adapter is bypassed here, so a null key is written as the name "null".
          writer.name(String.valueOf(entry.getKey()));
          this.valueTypeAdapter.write(writer, entry.getValue());
        }
        writer.endObject();
      } else {
        List<JsonElement> keys = new ArrayList<>(map.size());
        List<V> values = new ArrayList<>(map.size());
        // Acts as a flag holding 0 or 1. It becomes 1 once any key serializes to an array or
        // object.
        int keyUnknownTypeCount = 0;
        for (Map.Entry<K, V> entry : map.entrySet()) {
          JsonElement keyElement = this.keyTypeAdapter.toJsonTree(entry.getKey());
          keys.add(keyElement);
          values.add(entry.getValue());
          keyUnknownTypeCount |= keyElement.isJsonArray() || keyElement.isJsonObject() ? 1 : 0;
        }

        // A single key tree such as {"x":1} forces the array-of-pairs form for the whole map.
        // All-primitive keys keep the object form.
        if (keyUnknownTypeCount != 0) {
          writer.beginArray();
          for (int i = 0; i < keys.size(); ++i) {
            writer.beginArray();
            JsonStreams.write(keys.get(i), writer);
            this.valueTypeAdapter.write(writer, values.get(i));
            writer.endArray();
          }
          writer.endArray();
        } else {
          writer.beginObject();
          for (int i = 0; i < keys.size(); ++i) {
            JsonElement keyElement = keys.get(i);
            writer.name(this.keyToString(keyElement));
            this.valueTypeAdapter.write(writer, values.get(i));
          }
          writer.endObject();
        }
      }
    }

    /**
     * Converts a primitive or null key tree into a property name. Numbers go through
     * String.valueOf, so a Double key 1.0 becomes "1.0". Array and object keys never get here
     * because they switch output to the array form.
     */
    public final String keyToString(JsonElement keyElement) {
      if (keyElement.isJsonPrimitive()) {
        JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
        if (primitive.isNumber()) {
          return String.valueOf(primitive.getAsNumber());
        } else if (primitive.isBoolean()) {
          return Boolean.toString(primitive.getAsBoolean());
        } else if (primitive.isString()) {
          return primitive.getAsString();
        } else {
          // Reached only for a primitive that is none of number, boolean or string.
          throw new AssertionError();
        }
      } else if (keyElement.isJsonNull()) {
        return "null";
      } else {
        throw new AssertionError();
      }
    }
  }
}
