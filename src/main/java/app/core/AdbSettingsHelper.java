/*
 * Keeps a boolean preference flag in line with the system USB debugging setting. The flag is read
 * and written in the default shared preferences, and clearFlagIfAdbOff resets it whenever the
 * system setting reports debugging off.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class AdbSettingsHelper {

    /**
     * 检测系统 USB 调试是否开启
     */
    public static boolean isAdbEnabled(Context context) {
        // A missing setting falls back to 0, and only the exact value 1 counts as enabled.
        return Settings.Global.getInt(
            context.getContentResolver(),
            Settings.Global.ADB_ENABLED,
            0
        ) == 1;
    }

    /**
     * 读取偏好中的标记（只读，不修改）
     */
    public static boolean getPrefFlag(Context context) {
        SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(
            "",
            false
        );
    }

    /**
     * 设置偏好中的标记
     */
    public static void setPrefFlag(Context context, boolean value) {
        SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(context);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following getPrefFlag already sees the new value.
        prefs.edit().putBoolean(
            "",
            value
        ).apply();
    }

    /**
     * 如果标记已开启，但系统 ADB 已被关闭，
     * 则自动清除该标记并返回 false；否则返回标记的值
     */
    public static boolean clearFlagIfAdbOff(Context context) {
        boolean flag = getPrefFlag(context);
        // When the flag is false, short-circuiting skips reading the system setting. Example: flag
        // true and ADB_ENABLED 0 resets the flag and returns false.
        if (flag && !isAdbEnabled(context)) {
            // 标记开着，但系统 ADB 已关闭，重置标记
            setPrefFlag(context, false);
            return false;
        }
        return flag;
    }
}
