/*
 * Removes a JVM system property by key, ignoring any error it throws, and always returns an empty
 * string.
 */
package app.core;

/**
 * Helpers for system properties.
 */
public final class SystemProperties {

    public static String clearSystemProperty(String propertyString) {
        try {
            System.clearProperty(propertyString);
        } catch (Throwable th) {
        }
        return "";
    }
}
