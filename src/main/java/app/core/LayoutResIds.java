/*
 * Holds one fixed layout resource identifier as a compile-time constant.
 */
package app.core;

public final class LayoutResIds {
    public static final int layoutResId = 2131429059;
}
