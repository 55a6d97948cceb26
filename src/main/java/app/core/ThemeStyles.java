/*
 * Holds one int constant, themeStyle, fixed in a static initializer.
 */
package app.core;

public final class ThemeStyles {
    public static final int themeStyle;

    static {
        themeStyle = 2132017652;
    }
}
