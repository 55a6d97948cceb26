package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Gives the sport screens' texts and chart paints the app's regular font.
 */
public final class TextStyleUtils {
    private static final String FONT = "fonts/google_sans_regular.ttf";

    private TextStyleUtils() {
    }

    public static void applyToTextViews(TextView[] views) {
        FontUtils.applyFont(views, FONT);
    }

    public static void applyToPaint(Context context, Paint paint) {
        FontUtils.applyTypeface(context, paint);
    }
}
