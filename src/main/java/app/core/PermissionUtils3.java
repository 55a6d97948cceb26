package app.core;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests of the kids-watch screens, handed on to AndroidX.
 */
public class PermissionUtils3 {

    /**
     * 0 (PERMISSION_GRANTED) when granted.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionUtil.hasPermissions(context, permissions);
    }
}
