/*
 * Stores one static volatile string, which every thread reads through getSharedValue.
 */
package app.core;

public class SharedStringHolder {
    public static volatile String sharedValue;

    public static String getSharedValue() {
        return sharedValue;
    }
}
