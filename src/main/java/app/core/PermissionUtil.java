package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * AndroidX's ActivityCompat (requestPermissions, shouldShowRequestPermissionRationale,
 * finishAfterTransition …) under the name the code uses, plus a check of a whole permission group.
 */
public class PermissionUtil extends ActivityCompat {
    protected PermissionUtil() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
