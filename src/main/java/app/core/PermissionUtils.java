/*
 * Helpers reporting whether every named permission is held and whether every result of a
 * permission request was granted.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // Both helpers return false for empty input, and any value other than PERMISSION_DENIED
        // counts as granted.
        if (permissions.length < 1) {
            return false;
        }
        boolean result = true;
        // Every permission is checked even after one is denied.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                result = false;
            }
        }
        return result;
    }

    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int res : grantResults) {
            if (res == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
