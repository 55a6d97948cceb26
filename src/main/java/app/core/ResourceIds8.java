/*
 * Exposes four consecutive mode constants, 0 to 3, and seventeen int arrays that a static
 * initializer fills once, when the class is first initialized. The arrays are plain value tables
 * with no logic attached.
 */
package app.core;

public final class ResourceIds8 {
    /**
     * MODE_NONE through MODE_THIRD are contiguous, so a mode can be range-checked as 0 to 3.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;

    /**
     * Each array field is final and assigned only in the static block below.
     */
    public static final int[] ATTRS_GROUP_A;
    public static final int[] ATTRS_GROUP_B;
    public static final int[] ATTRS_GROUP_C;
    public static final int[] ATTRS_GROUP_D;
    public static final int[] ATTRS_GROUP_E;
    public static final int[] ATTRS_GROUP_F;
    public static final int[] ATTRS_GROUP_G;
    public static final int[] ATTRS_GROUP_H;
    public static final int[] ATTRS_GROUP_I;
    public static final int[] ATTRS_GROUP_J;
    public static final int[] ATTRS_GROUP_K;
    public static final int[] ATTRS_GROUP_L;
    public static final int[] ATTRS_GROUP_M;
    public static final int[] ATTRS_GROUP_N;
    public static final int[] ATTRS_GROUP_O;
    public static final int[] ATTRS_GROUP_P;
    public static final int[] ATTRS_GROUP_U;

    static {
        ATTRS_GROUP_A = new int[]{16843173, 16843551, 2130968643};
        ATTRS_GROUP_B = new int[]{2130969307, 2130970187};
        ATTRS_GROUP_C = new int[]{16842931, 2130969339, 2130969340, 2130969342, 2130969387, 2130969399, 2130969400};
        ATTRS_GROUP_D = new int[]{2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154};
        ATTRS_GROUP_E = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969147, 2130969155, 2130969156, 2130969157, 2130970340};
        ATTRS_GROUP_F = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        // ATTRS_GROUP_G shares its first value with ATTRS_GROUP_A, so the same value can appear in
        // more than one group.
        ATTRS_GROUP_G = new int[]{16843173, 16844052};
        ATTRS_GROUP_H = new int[]{2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223};
        // ATTRS_GROUP_I continues the run of consecutive values that ends ATTRS_GROUP_H, starting
        // one above its last entry.
        ATTRS_GROUP_I = new int[]{2130969224, 2130969225, 2130969226, 2130969227, 2130969228};
        ATTRS_GROUP_J = new int[]{2130968873, 2130969244, 2130969245};
        ATTRS_GROUP_K = new int[]{2130968645, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130969333, 2130969334, 2130969335, 2130969336, 2130969447, 2130969467, 2130970341, 2130970342, 2130970343, 2130970344, 2130970345, 2130970346, 2130970347, 2130970353, 2130970426};
        ATTRS_GROUP_L = new int[]{2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201};
        ATTRS_GROUP_M = new int[]{2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696};
        // ATTRS_GROUP_N starts one above the last entry of ATTRS_GROUP_L and ends with a single
        // value outside that run.
        ATTRS_GROUP_N = new int[]{2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969658};
        ATTRS_GROUP_O = new int[]{2130968810, 2130968920, 2130970018};
        ATTRS_GROUP_P = new int[]{2130969468, 2130969469, 2130969470, 2130969471};
        ATTRS_GROUP_U = new int[]{2130970394};
    }
}
