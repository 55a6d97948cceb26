/*
 * Two fixed integer resource ids, one for an item layout and one for an alternate item layout.
 */
package app.core;

public final class ResourceIds10 {
    public static final int itemLayoutId = 0x7f030010;

    public static final int itemLayoutAltId = 0x7f030026;
}
