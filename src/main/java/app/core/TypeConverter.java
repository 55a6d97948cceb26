/*
 * A converter contract, where supports reports whether a given class is handled.
 */
package app.core;

public interface TypeConverter {
    Object convert(Object source);

    boolean supports(Class<?> type);
}
