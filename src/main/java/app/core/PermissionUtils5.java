/*
 * Checks and requests runtime permissions, calling the Activity request methods through reflection
 * so the code also runs where those methods may be absent. loadCompatMethods looks each method up
 * once and caches it in a static field. requestPermissions invokes the cached method. When the
 * method is missing and the activity implements PermissionRequestCallback, it instead reports each
 * permission's current grant state from the PackageManager on the main thread.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionUtils5 {
    public static Method shouldShowRationaleMethod;
    public static Method requestPermissionsMethod;

    /**
     * Checks the permission for this process's pid and uid. A null permission is rejected with an
     * exception before the call.
     */
    public static int checkPermission(Context ctx, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return ctx.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * A failed lookup leaves the field null, and the lookup is tried again on every call.
     */
    public static void loadCompatMethods() {
        if (shouldShowRationaleMethod == null) {
            try {
                shouldShowRationaleMethod = Activity.class.getMethod("shouldShowRequestPermissionRationale",
                        String.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (requestPermissionsMethod == null) {
            try {
                requestPermissionsMethod = Activity.class.getMethod("requestPermissions", String[].class,
                        int.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        loadCompatMethods();

        // When the method is present, the platform delivers the results. Reflection failures are
        // printed and the request is dropped.
        if (requestPermissionsMethod != null) {
            try {
                requestPermissionsMethod.invoke(activity, permissions, requestCode);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (activity instanceof PermissionRequestCallback) {
            // Posted rather than called directly, so the callback arrives after requestPermissions
            // returns. No prompt is shown; the results are the states the PackageManager reports
            // at that moment.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int[] results = new int[permissions.length];
                    PackageManager pm = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    int count = permissions.length;
                    for (int i = 0; i < count; ++i)
                        results[i] = pm.checkPermission(permissions[i], packageName);
                    ((PermissionRequestCallback) activity).onRequestPermissionsResult(requestCode, permissions,
                            results);
                }
            });
        }
    }

    public interface PermissionRequestCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
