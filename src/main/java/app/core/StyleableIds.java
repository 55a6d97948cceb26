/*
 * Collects constant integer id arrays together with a set of state codes and index constants.
 */
package app.core;

public final class StyleableIds {
    public static final int[] FIRST_ATTRS = new int[]{16843173, 16843551, 2130968643};
    public static final int[] FIFTH_ATTRS = new int[]{16842755, 16842961};
    public static final int[] FOURTH_ATTRS = new int[]{16842755, 16842960, 16842961};
    public static final int[] SECOND_ATTRS = new int[]{2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154};
    public static final int[] SEVENTH_ATTRS = new int[]{16843173, 16844052};
    public static final int[] SIXTH_ATTRS = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Three distinct state codes, idle 0, active 1 and done 2, declared out of numeric order.
     */
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_IDLE = 0;
    /**
     * Indexes into the two-element FIFTH_ATTRS array, for its first and second entries.
     */
    public static final int FIFTH_ATTRS_FIRST_INDEX = 0;
    public static final int FIFTH_ATTRS_SECOND_INDEX = 1;
    public static final int[] THIRD_ATTRS = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969147, 2130969155, 2130969156, 2130969157, 2130970340};
}
