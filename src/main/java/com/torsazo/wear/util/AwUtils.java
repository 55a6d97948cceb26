package com.torsazo.wear.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torsazo.companion.AwDownloadActivity;
import com.torsazo.companion.R;

/**
 * Helpers of the compat-mode screens.
 */
public class AwUtils {

    /**
     * The name of the watch companion app that compat mode hands the watch to: the installed app's
     * label, or the default name while it is not installed.
     */
    public static String getWearOsName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(AwDownloadActivity.getAwPackage(context), 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.wear_os_name);
        }
    }
}
