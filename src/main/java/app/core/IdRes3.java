/*
 * Holds three view identifiers as compile-time int constants.
 */
package app.core;

public final class IdRes3 {
    public static final int idFirst = 2131429552;
    public static final int idSecond = 2131429553;
    public static final int idThird = 2131431630;
}
