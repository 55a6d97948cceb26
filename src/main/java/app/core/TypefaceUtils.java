package app.core;

import android.widget.TextView;

/**
 * Sets the fonts of the health screens' texts: numbers in DIN, labels in Google Sans.
 */
public final class TypefaceUtils {
    private TypefaceUtils() {
    }

    public static void setTypeface(TextView[] views, String fontPath) {
        FontUtils.applyFont(views, fontPath);
    }

    public static void setNumberTypeface(TextView[] views) {
        FontUtils.applyFont(views, "fonts/DIN-Regular.otf");
    }

    public static void setLabelTypeface(TextView[] views) {
        FontUtils.applyFont(views, "fonts/google_sans_regular.ttf");
    }
}
