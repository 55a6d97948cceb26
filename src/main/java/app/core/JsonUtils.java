/*
 * Writes a map of strings into the builder as one flat JSON object, in the map's iteration order,
 * e.g. {"a":"1","b":null}. Null values become a bare null and the rest are quoted; keys and values
 * are appended as they are, without escaping.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;

public final class JsonUtils {
    public static void appendJson(StringBuilder sb, HashMap<String, String> params) {
        sb.append("{");
        boolean isFirst = true;
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            String key = iterator.next();
            String value = params.get(key);

            sb.append("\"").append(key).append("\"").append(":");
            if (value == null) {
                sb.append("null");
            } else {
                sb.append("\"").append(value).append("\"");
            }
        }
        sb.append("}");
    }
}
