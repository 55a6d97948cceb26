/*
 * Adapts a plain Context to ContextProvider for permission handling. Activities answer rationale
 * queries and start intents for a result directly. Other contexts use a reflective PackageManager
 * lookup and a new-task start instead.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class PermissionContext extends ContextProvider {

    public Context context;

    public PermissionContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if (context instanceof Activity) {
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        }
        PackageManager pm = context.getPackageManager();
        Class<?> clazz = pm.getClass();
        try {
            // Looks up a public method with this name on the PackageManager's runtime class; any
            // failure, including a missing method, yields false.
            Method method = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return (boolean) method.invoke(pm, permission);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void startIntent(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // requestCode is unused, so no result comes back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
