/*
 * Holds the option picker dialog's view ids as constants, so the dialog code uses these names
 * instead of the generated resource class.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * View ids of the option picker dialog.
 */
public final class OptionViewIds {
    public static final int BOTTOM_CONTAINER = R.id.BOTTOM_CONTAINER;
    public static final int CLOSE_BUTTON = R.id.CLOSE_BUTTON;
    public static final int HEADER_TITLE = R.id.HEADER_TITLE;
    /**
     * The eight option slots, each its own view id.
     */
    public static final int OPTION_1 = R.id.OPTION_1;
    public static final int OPTION_2 = R.id.OPTION_2;
    public static final int OPTION_3 = R.id.OPTION_3;
    public static final int OPTION_4 = R.id.OPTION_4;
    public static final int OPTION_5 = R.id.OPTION_5;
    public static final int OPTION_6 = R.id.OPTION_6;
    public static final int OPTION_7 = R.id.OPTION_7;
    public static final int OPTION_8 = R.id.OPTION_8;
}
