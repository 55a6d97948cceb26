/*
 * Checks both a permission and its app op. It returns 0 when granted, -1 when the permission is
 * denied or the uid has no package, and -2 when the app op is not allowed.
 */
package app.core;

import androidx.core.app.AppOpsManagerCompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker {
    public static int checkPermissionAndAppOp(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no matching app op passes on the permission check alone.
        if (op == null) {
            return 0;
        }
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            // When no package name was given, the first package listed for the uid is used.
            packageName = packagesForUid[0];
        }
        return AppOpsManagerCompat.noteProxyOp(context, op, packageName) != AppOpsManagerCompat.MODE_ALLOWED ? -2 : 0;
    }

    public static int checkPermission(Context context, String permission) {
        return checkPermissionAndAppOp(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}
