package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from any context, by text or by string resource.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
