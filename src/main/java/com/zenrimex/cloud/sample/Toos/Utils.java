/*
 * Computes pixel sizes from the context's display metrics.
 */
package com.zenrimex.cloud.sample.Toos;

import android.content.Context;

/**
 * Screen size helpers of the call screen.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
