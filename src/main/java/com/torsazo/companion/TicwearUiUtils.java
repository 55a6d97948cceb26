package com.torsazo.companion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.torsazo.watch.TransmitionClient;

import java.util.ArrayList;
import java.util.List;

import app.core.PopupMenuHelper;

/**
 * Small helpers of the watch screens.
 */
public class TicwearUiUtils {

    /**
     * Installed apps, other than this one, that also host the watch's wearable service (they
     * answer com.torsazo.android.wearable.BIND, as OtherAppWarner looks them up). Each app is
     * listed once.
     */
    public static List<ApplicationInfo> getOtherMmsAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<ResolveInfo> services = pm.queryIntentServices(
                new Intent("com.torsazo.android.wearable.BIND"), 0);
        if (services == null) {
            return apps;
        }
        for (ResolveInfo info : services) {
            if (info.serviceInfo == null) {
                continue;
            }
            ApplicationInfo app = info.serviceInfo.applicationInfo;
            String pkg = app.packageName;
            if (seen.contains(pkg) || pkg.equals(context.getPackageName())) {
                continue;
            }
            seen.add(pkg);
            apps.add(app);
        }
        return apps;
    }

    /**
     * Makes the popup menu show its items' icons.
     */
    public static void setForceShowIcon(PopupMenuHelper popupMenu) {
        popupMenu.popup.setForceShowIcon(true);
    }

    public static boolean isDeviceConnnected() {
        return TransmitionClient.getInstance().isConnected();
    }
}
