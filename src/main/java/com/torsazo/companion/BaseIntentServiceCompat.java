package com.torsazo.companion;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * An IntentService that may be started from the background on every Android version. From
 * Android O on, start() starts it as a foreground service, and the service shows its notification
 * (on the subclass's channel and id) while it runs.
 */
public abstract class BaseIntentServiceCompat extends IntentService {

    public BaseIntentServiceCompat(String name) {
        super(name);
    }

    public static void start(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** The notification channel of the foreground notification. */
    public abstract String getChannelId();

    /** The id of the foreground notification. */
    public abstract int getNotificationId();

    /** The text of the foreground notification; none by default. */
    public String getContentText() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = getChannelId();
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_LOW));
            }
            // An app without its own icon shows the system's sync icon.
            int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_sync;
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(icon)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                    .setContentText(getContentText())
                    .build();
            startForeground(getNotificationId(), notification);
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }
}
