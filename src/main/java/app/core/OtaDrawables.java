package app.core;

import com.torsazo.companion.R;

/**
 * Drawable ids under the names the earbud OTA screen uses.
 */
public final class OtaDrawables {
    public static final int caseImage = R.drawable.case_image;
    public static final int defaultImage = R.drawable.default_image;
    public static final int earbudsImage = R.drawable.earbuds_image;
    public static final int inCaseGif = R.drawable.in_case_gif;
}
