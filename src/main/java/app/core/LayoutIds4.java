/*
 * Holds one integer constant that callers reference by name.
 */
package app.core;

public final class LayoutIds4 {

    public static final int MAIN_LAYOUT = 2131430570;
}
