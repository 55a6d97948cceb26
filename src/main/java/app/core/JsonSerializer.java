/*
 * Declares one method that serializes a value of type T into a Gson JsonElement.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 * Interface for Json serialization
 */
public interface JsonSerializer<T> {

    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);

}
