/*
 * Holds a single public int constant, named colorRes.
 */
package app.core;

public final class ConstantsHolder {
    public static final int colorRes = 2130969581;
}
