/*
 * Holds two color identifiers as compile-time int constants.
 */
package app.core;

public final class ColorRes3 {
    public static final int colorPrimary = 2131099787;
    public static final int colorSecondary = 2131099788;
}
