package app.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Static JSON helpers over one shared Gson. Null or empty JSON reads as null.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * A JSON array as a list of the element type.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> elementType) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> elementType) {
        return fromJsonList(json, elementType);
    }

    public static <T> List<T> parseList(String json, Class<T> elementType) {
        return fromJsonList(json, elementType);
    }
}
