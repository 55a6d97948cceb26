/*
 * Holds one int layout id, assigned once in a static initializer.
 */
package app.core;

public final class ResourceIds12 {
    public static final int layoutId;

    static {
        layoutId=2130968836;
    }
}
