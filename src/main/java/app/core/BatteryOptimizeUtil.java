/*
 * Decides whether the app still needs to ask the user to exempt it from battery optimizations, and
 * launches that system request. A property-reported EMUI API level of 11 or more counts as already
 * allowed. Otherwise the check asks PowerManager and also tests whether any activity can handle
 * the request intent, which is built by the same helper used to launch it.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

public class BatteryOptimizeUtil {
    /**
     * 获取系统EMUI版本
     *
     * @return 系统EMUI版本
     */
    public static int getEmuiApiLevel() {
        // An absent or non-numeric property makes parseInt throw, and the catch returns 0, so such
        // devices never count as EMUI 11 or later.
        try {
            return Integer.parseInt(SystemPropertyUtils.get("ro.build.hw_emui_api_level", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    @TargetApi(23)
    public static Intent buildIgnoreBatteryIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }

    public static boolean canIgnoreBatteryOptimizations(Context context) {
        if (isEmui11OrLater()) {
            return true;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = context.getPackageName();
        boolean ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName);
        Logger2.log("BatteryOptimizeUtil", "ignoringBatteryOptimizations = " + ignoringBatteryOptimizations);

        Intent intent = buildIgnoreBatteryIntent(packageName);
        boolean handle = context.getPackageManager().resolveActivity(intent, 0) != null;
        // True when the app is already exempt, or when no activity resolves the request intent and
        // so there is nowhere to send the user.
        return ignoringBatteryOptimizations || !handle;
    }

    public static boolean isEmui11OrLater() {
        return getEmuiApiLevel() >= 11;
    }

    public static void requestIgnoreBatteryOptimizations(Activity activity, int requestCode) {
        Intent intent = buildIgnoreBatteryIntent(activity.getPackageName());
        // Starts the request only if an activity resolves it; otherwise nothing happens and no
        // result arrives for requestCode.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
