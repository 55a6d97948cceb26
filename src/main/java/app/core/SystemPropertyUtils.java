package app.core;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, hidden from apps, through
 * reflection); the default when the property is unset or can't be read.
 */
public final class SystemPropertyUtils {

    private SystemPropertyUtils() {
    }

    public static String get(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
