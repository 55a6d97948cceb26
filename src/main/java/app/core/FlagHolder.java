/*
 * Global switch, off until other code sets the public field.
 */
package app.core;

public class FlagHolder {

    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
