package com.torsazo.stream;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.core.NotificationHandler;

/**
 * The notification listener the system binds once the user grants notification access. It hands
 * every event to NService, the app's handler of phone notifications, which bridges them to the
 * watch.
 */
public class NotificationListener extends NotificationListenerService {
    private NotificationHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = NService.getsInstance(this);
        mHandler.onCreate(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        mHandler.onBind(intent);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mHandler.onUnbind(intent);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        mHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        mHandler.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        mHandler.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        mHandler.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        mHandler.onNotificationRemoved(sbn);
    }
}
