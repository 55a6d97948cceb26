/*
 * Holds a single compile-time constant for a layout resource id.
 */
package app.core;

public final class ResourceIds7 {
    public static final int layoutResId = 2131625091;
}
