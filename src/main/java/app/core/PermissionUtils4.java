/*
 * Reads two wearable-related consent flags from preferences and a shared helper.
 */
package app.core;

import android.content.Context;

import com.torsazo.wear.info.SharedWearInfoHelper;
import com.torsazo.wear.util.FeatureUtil;
import com.torsazo.wear.util.WatchInfoUtils;

public class PermissionUtils4 {
    public PermissionUtils4() {
    }

    /**
     * The stored "cmiit_perm_grant" flag from "health_common_pref" is consulted only on devices
     * with telephony that are not the global version, and defaults to true when unset. Every other
     * device gets true.
     */
    public static boolean isCmiitPermGranted(Context context) {
        if(FeatureUtil.supportTelephony(context) && !
                WatchInfoUtils.isGlobalVersion(context)) {
            return PrefsHelper.get(context, "health_common_pref").getBoolean("cmiit_perm_grant", Boolean.valueOf(true)).booleanValue();
        } else {
            return true;
        }
    }

    public static boolean isGdprDataSyncEnabled(Context context) {
        // Delegates to SharedWearInfoHelper with the "data_sync" key.
        return SharedWearInfoHelper.getInstance(context).isGdprDataEnabled("data_sync");
    }
}
