/*
 * Loads a typeface from an asset path via TypefaceCache, using the application's AssetManager, and
 * applies it to text views or to a Paint. Any RuntimeException from loading is logged and treated
 * as no typeface, so nothing is changed. applyTypeface always uses the bundled default font.
 * setFont just forwards to applyFont.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets typefaces from font files in the app's assets, each loaded once through TypefaceCache. A
 * font file that can't be loaded leaves the default typeface.
 */
public class FontUtils {

    private static final String DEFAULT_FONT = "fonts/google_sans_regular.ttf";

    public static void applyFont(TextView[] views, String fontPath) {
        // The context comes from the first view, so an empty array returns early, and the first
        // element must not be null. Later null elements are skipped.
        if (views.length == 0) {
            return;
        }
        Typeface typeface = getTypeface(views[0].getContext(), fontPath);
        if (typeface == null) {
            return;
        }
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }

    public static void setFont(TextView[] views, String fontPath) {
        applyFont(views, fontPath);
    }

    public static void applyTypeface(Context context, Paint paint) {
        Typeface typeface = getTypeface(context, DEFAULT_FONT);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }

    private static Typeface getTypeface(Context context, String fontPath) {
        try {
            // Uses the application context so the cached typeface does not hold on to an activity.
            return TypefaceCache.loadTypeface(context.getApplicationContext().getAssets(), fontPath);
        } catch (RuntimeException e) {
            Logger2.warn("FontUtils", "Font %s not loaded: %s", fontPath, e.getMessage());
            return null;
        }
    }
}
