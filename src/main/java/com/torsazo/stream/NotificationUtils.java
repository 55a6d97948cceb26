/*
 * Static helpers that read or change a notification's extras and flags, plus two lookups on a
 * posted notification. The key and user lookups go through IMPL, which is always an ImplApi21
 * instance, so they call StatusBarNotification directly. Extras are reached through
 * NotificationHelper.getExtras.
 */
package com.torsazo.stream;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import app.core.NotificationHelper;

public class NotificationUtils {
    /**
     * Built once when the class loads and shared by every call.
     */
    private static final Impl IMPL = new ImplApi21();

    /**
     * Returns false when the flag is absent from the extras.
     */
    public static boolean getMatchesRemoteInterruptionFilter(Notification mNotification) {
        return NotificationHelper.getExtras(mNotification).getBoolean("com.google.android.wearable.stream.REMOTE_MATCHES_INTERRUPTION_FILTER", false);
    }

    public static CharSequence getNotificationBigText(Notification mNotification) {
        return NotificationHelper.getExtras(mNotification).getCharSequence("android.bigText");
    }

    /**
     * Prefers the expanded big text and falls back to the regular text; it returns null when
     * neither is set.
     */
    public static CharSequence getNotificationContentTextPreferBig(Notification mNotification) {
        CharSequence notificationBigText = getNotificationBigText(mNotification);
        if(notificationBigText != null) {
            return notificationBigText;
        }else {
            return NotificationHelper.getExtras(mNotification).getCharSequence("android.text");
        }
    }

    public static String getNotificationKey(StatusBarNotification statusBarNotification) {
        return IMPL.getNotificationKey(statusBarNotification);
    }

    public static UserHandle getUser(StatusBarNotification statusBarNotification) {
        return IMPL.getUser(statusBarNotification);
    }

    /**
     * The defaults bits are checked one by one, so a notification that uses only DEFAULT_SOUND or
     * only DEFAULT_VIBRATE counts.
     */
    public static boolean isInterruptive(Notification mNotification) {
        // An explicit sound
        // or vibrate pattern counts as interruptive too.
        return mNotification.sound != null || mNotification.vibrate != null || (mNotification.defaults & Notification.DEFAULT_SOUND) != 0 || (mNotification.defaults & Notification.DEFAULT_VIBRATE) != 0;
    }

    /**
     * Tests the single FLAG_ONGOING_EVENT bit; other flags do not affect the result.
     */
    public static boolean isOngoing(Notification mNotification) {
        return (mNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    /**
     * Removes the whole wearable extension bundle, which also drops any background set by
     * setNotificationWearableBackground.
     */
    public static void clearWearableExtensions(Notification mNotification) {
        NotificationHelper.getExtras(mNotification).remove("android.wearable.EXTENSIONS");
    }

    public static void setNotificationWearableBackground(Notification notification, Bitmap value) {
        Bundle extras = NotificationHelper.getExtras(notification);
        // The extension bundle is created and attached to the extras before the background is put
        // in, so the put lands in the bundle the notification holds.
        Bundle extension = extras.getBundle("android.wearable.EXTENSIONS");
        if(extension == null) {
            extension = new Bundle();
            extras.putBundle("android.wearable.EXTENSIONS", extension);
        }
        extension.putParcelable("background", value);
    }

    /**
     * Strategy for the two lookups: ImplBase answers null to both, and ImplApi21 asks the posted
     * notification.
     */
    public interface Impl {
        String getNotificationKey(StatusBarNotification statusBarNotification);
        UserHandle getUser(StatusBarNotification statusBarNotification);
    }

    public static class ImplBase implements Impl {
        private ImplBase() {
        }

        @Override
        public String getNotificationKey(StatusBarNotification statusBarNotification) {
            return null;
        }

        @Override
        public UserHandle getUser(StatusBarNotification statusBarNotification) {
            return null;
        }
    }

    @SuppressLint("NewApi")
    public static class ImplApi21 implements Impl {

        private ImplApi21() {
        }

        @Override
        public String getNotificationKey(StatusBarNotification statusBarNotification) {
            return statusBarNotification.getKey();
        }

        @Override
        public UserHandle getUser(StatusBarNotification statusBarNotification) {
            return statusBarNotification.getUser();
        }
    }
}
