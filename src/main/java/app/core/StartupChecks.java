package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torsazo.companion.MmsCheckActivity;
import com.torsazo.companion.TicwearUiUtils;

import java.util.List;

/**
 * Checks run once when the home screen is created.
 */
public class StartupChecks {

    /**
     * Other apps hosting the watch's wearable service (MMS) compete with this one for the watch,
     * so the user is asked to remove them.
     */
    public static void run(Activity activity) {
        List<?> otherMmsApps = TicwearUiUtils.getOtherMmsAppName(activity);
        if (otherMmsApps != null && !otherMmsApps.isEmpty()) {
            activity.startActivity(new Intent(activity, MmsCheckActivity.class));
        }
    }
}
