/*
 * Holds a single layout resource identifier as a compile-time constant.
 */
package app.core;

public final class ResourceIds13 {
    public static final int layoutId = 2130968963;

}
