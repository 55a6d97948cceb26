/*
 * Sends debug, info and error messages to Logger2 under one shared static tag; null messages are
 * dropped, and clearing the static enabled flag silences all three.
 */
package app.core;

public final class BleLogger {

    public static boolean enabled = true;

    public static String tag = "FastBle";

    public static void debug(String s) {
        if (enabled && s != null) {
            Logger2.debug(tag, s);
        }
    }

    public static void info(String s) {
        if (enabled && s != null) {
            Logger2.info(tag, s);
        }
    }

    public static void error(String s) {
        if (enabled && s != null) {
            Logger2.error(tag, s);
        }
    }

}
