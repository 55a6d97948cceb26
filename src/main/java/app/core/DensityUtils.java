package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

public class DensityUtils {

    /**
     * The display density of the system, 1 at mdpi.
     */
    public static float scale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * The width of the view's current text in its paint, in pixels.
     */
    public static float measureTextWidth(TextView view) {
        return view.getPaint().measureText(view.getText().toString());
    }
}
