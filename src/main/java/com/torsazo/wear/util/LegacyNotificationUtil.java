package com.torsazo.wear.util;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Notification fields read the same way on every API level, and remote input results in the older
 * form that some apps (Gmail) still read: as plain extras on the intent.
 */
public class LegacyNotificationUtil {

    public static String getGroup(Notification notification) {
        return NotificationCompat.getGroup(notification);
    }

    public static boolean isGroupSummary(Notification notification) {
        return NotificationCompat.isGroupSummary(notification);
    }

    public static String getSortKey(Notification notification) {
        return NotificationCompat.getSortKey(notification);
    }

    public static void addRemoteInputResultsToIntentForGmail(Intent intent, Bundle results) {
        intent.putExtras(results);
    }
}
