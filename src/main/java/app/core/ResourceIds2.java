/*
 * Holds one fixed integer constant, resId, for other code to reference.
 */
package app.core;

public final class ResourceIds2 {
    public static final int resId = 2131820544;
}
