/*
 * Provides reserve, which takes an int and does nothing with it.
 */
package app.core;

public class ReservedUtil {
    public static void reserve(int value) {

    }
}
