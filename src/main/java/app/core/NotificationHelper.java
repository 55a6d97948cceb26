/*
 * Keeps one shared NotificationManagerCompat and uses it to post and cancel notifications by tag
 * and id. The static readers go through NotificationCompat, so they work on a posted Notification
 * without an instance.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Posts and cancels the app's own notifications, and reads the fields of a posted notification
 * (extras, group, group summary) on every API level.
 */
public class NotificationHelper {
    /**
     * Created lazily on the first getInstance call and then shared by every later caller.
     */
    private static NotificationHelper sInstance;

    private final NotificationManagerCompat mManager;

    private NotificationHelper(Context context) {
        mManager = NotificationManagerCompat.from(context);
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances. Only the application
     * context is kept, so the static field never holds the caller's Activity alive.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A notification is identified by the tag and id together; posting again with the same pair
     * replaces it, and cancel must be given the same pair.
     */
    public void notify(String tag, int id, Notification notification) {
        mManager.notify(tag, id, notification);
    }

    public void cancel(String tag, int id) {
        mManager.cancel(tag, id);
    }

    public static Bundle getExtras(Notification notification) {
        return NotificationCompat.getExtras(notification);
    }

    public static boolean isGroupSummary(Notification notification) {
        return NotificationCompat.isGroupSummary(notification);
    }

    public static String getGroup(Notification notification) {
        return NotificationCompat.getGroup(notification);
    }
}
