package app.core;

import java.lang.reflect.Type;

/**
 * Interface for Json serialization
 */
public interface JsonSerializer<T> {

    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);

}
