package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds of the health detail pages.
 */
public final class BackgroundUtils {
    private BackgroundUtils() {
    }

    /** The header of a detail page: the app's primary colour fading into its dark shade. */
    public static Drawable createHeaderBackground(Context context) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                context.getColor(com.torsazo.companion.R.color.primary),
                context.getColor(com.torsazo.companion.R.color.color_torsazo_primary_dark)});
    }
}
