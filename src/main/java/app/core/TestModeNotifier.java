/*
 * Shows a notification that cannot be cleared while the app is in develop mode, and cancels it
 * otherwise. A lazily created singleton and a lazily fetched NotificationManager handle this.
 * Every context comes from AppContext.get(), so that must be ready before the first call.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torsazo.companion.R;

public class TestModeNotifier {
    /**
     * Fixed, so a later process cancels the notification an earlier one posted.
     */
    public static final int notificationId = 0x74657374;
    public static TestModeNotifier instance;

    public NotificationManager notificationManager;

    public static TestModeNotifier getInstance() {
        if (instance == null) {
            instance = new TestModeNotifier();
        }
        return instance;
    }

    /**
     * Safe to call whenever develop mode may have changed: the fixed id makes showing replace the
     * earlier notification and cancelling remove it.
     */
    public void updateTestNotification() {
        if (RegionUtils.isDevelopMode(getContext())) {
            showTestNotification();
        } else {
            cancelNotification();
        }
    }

    public final void cancelNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(notificationId);
    }

    public final void showTestNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = new NotificationBuilders.ChannelNotificationBuilder(getContext(), "other")
                .setContentTitle(getContext().getResources().getString(R.string.test_mode_open))
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.tic)
                .setContentText(AppNameUtils.getAppName(AppContext.get()))
                .build();
        // Assignment replaces every flag the builder set. FLAG_NO_CLEAR keeps clear-all from
        // dismissing the notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
    }

    public final Context getContext() {
        return AppContext.get();
    }

}
