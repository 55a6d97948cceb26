/*
 * Converts dp and sp sizes to pixels and reports screen size and navigation bar height, using a
 * context's display metrics.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DisplayUtil
{
    /**
     * Read once from the system resources when the class loads, so it does not follow any
     * particular context's configuration.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    public static Boolean forceFsgNavBarCache = null;

    public DisplayUtil()
    {
    }

    public static int dpToPx(Context context, int dp)
    {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, truncated to 26.
        return (int)((float)dp * getDensity(context) + 0.5D);
    }

    public static float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScaledDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getNavigationBarHeight(Context context)
    {
        int resourceId;
        Resources resources;
        resources = context.getResources();
        // Looks up the platform's own navigation_bar_height dimension; -1 is returned when the
        // identifier is not found.
        resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if(resourceId <= 0)
            return -1;
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getScreenHeight(Context context)
    {
        int height = getDisplayMetrics(context).heightPixels;
        // The navigation bar height is added only when gesture navigation is supported and the
        // global force_fsg_nav_bar setting is nonzero; a missing setting reads as 0.
        if(SystemUtil.supportsGestureNavigation() && isForceFsgNavBar(context))
            height += getNavigationBarHeight(context);
        return height;
    }

    public static int getScreenWidth(Context context)
    {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int spToPx(Context context, int sp)
    {
        return (int)((float)sp * getScaledDensity(context) + 0.5D);
    }

    public static boolean isForceFsgNavBar(Context context)
    {
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }
}
