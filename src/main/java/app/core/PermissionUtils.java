package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * An empty list returns false. Every permission is checked, even after one is denied.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        if (permissions.length < 1) {
            return false;
        }
        boolean result = true;
        for (String permission : permissions) {
            // Only -1 counts as denied.
            if (ContextCompat.checkSelfPermission(context, permission) == -1) {
                result = false;
            }
        }
        return result;
    }

    /**
     * An empty array returns false, not true.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int res : grantResults) {
            if (res == -1) {
                return false;
            }
        }
        return true;
    }
}
