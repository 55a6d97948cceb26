/*
 * Defines abstract hooks that follow a notification listener service's lifecycle: creation with
 * the service instance, binding and unbinding intents, listener connection and disconnection,
 * notifications posted and removed, and destruction.
 */
package app.core;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public abstract class NotificationHandler {

    public abstract void onBind(Intent intent);

    public abstract void onCreate(NotificationListenerService notificationListenerService);

    public abstract void onDestroy();

    public abstract void onListenerConnected();

    public abstract void onListenerDisconnected();

    public abstract void onNotificationPosted(StatusBarNotification statusBarNotification);

    public abstract void onNotificationRemoved(StatusBarNotification statusBarNotification);

    public abstract void onUnbind(Intent intent);
}
