package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat's colour, drawable and permission look-ups, plus a few colour helpers.
 */
public class ColorUtils extends ContextCompat {

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static Drawable resolveDrawable(Context context, int id) {
        return getDrawable(context, id);
    }

    /**
     * The colour with its alpha replaced by the given 0-255 value.
     */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
