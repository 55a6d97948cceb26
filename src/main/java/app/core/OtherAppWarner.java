/*
 * Warns the user when other installed apps also offer a service for the same bind action. On a
 * background thread it finds the services that answer that intent and joins with commas the labels
 * of those from other packages. It then posts a long toast to the main thread naming them. Nothing
 * is shown when one or no service matches.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torsazo.companion.R;

import java.util.List;

public class OtherAppWarner {
    public static void warnOtherMmsApps(Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> otherServices = packageManager.queryIntentServices(
                        new Intent("com.torsazo.android.wearable.BIND"), 0);
                // More than one match is taken to mean another app shares the action, since this
                // app's own service is skipped below.
                if (otherServices != null && otherServices.size() > 1) {
                    StringBuilder otherAppBuilder = new StringBuilder();
                    for (ResolveInfo resolveInfo : otherServices) {
                        ApplicationInfo applicationInfo = resolveInfo.serviceInfo.applicationInfo;
                        if (context.getPackageName().equals(applicationInfo.packageName)) {
                            continue;
                        }
                        otherAppBuilder.append(applicationInfo.loadLabel(packageManager).toString()).append(",");
                    }
                    // Drops the trailing comma: labels A and B build "A,B," and give "A,B".
                    final String otherApps = otherAppBuilder.substring(0, otherAppBuilder.length() - 1);
                    // Toasts have to be shown from the main thread, so the message is posted to a
                    // Handler on the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.tips_unintall_other_mms, otherApps), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }
}
