/*
 * Checks runtime permissions for the calling app, either listing the ones that are denied or
 * testing that all of them are granted.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils2 {
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        ArrayList arrayList = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                arrayList.add(permission);
            }
        }
        // Keeps the input order; when nothing is denied the result is an empty array.
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {
        // An empty request counts as not granted, so the result is false rather than true.
        if (permissions.length < 1) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
