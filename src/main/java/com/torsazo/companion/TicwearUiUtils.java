package com.torsazo.companion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;

import com.torsazo.watch.TransmitionClient;

import java.util.ArrayList;
import java.util.List;

import app.core.PopupMenuHelper;

/**
 * Small helpers of the watch screens.
 */
public class TicwearUiUtils {

    /**
     * Installed apps, other than this one, the default SMS app and system apps, that receive
     * incoming SMS. Such apps can take messages before they reach the watch. Each app is listed
     * once.
     */
    public static List<ApplicationInfo> getOtherMmsAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        String defaultSms = Telephony.Sms.getDefaultSmsPackage(context);
        List<ApplicationInfo> apps = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(
                new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), 0);
        if (receivers == null) {
            return apps;
        }
        for (ResolveInfo info : receivers) {
            if (info.activityInfo == null) {
                continue;
            }
            ApplicationInfo app = info.activityInfo.applicationInfo;
            String pkg = app.packageName;
            if (seen.contains(pkg) || pkg.equals(context.getPackageName()) || pkg.equals(defaultSms)
                    || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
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
