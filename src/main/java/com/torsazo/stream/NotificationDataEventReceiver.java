/*
 * Turns data events whose URI path starts with "/notify/" into local broadcasts that ask for a
 * notification to be cancelled. The notification is identified either by key or by package, id and
 * tag. A path registered through ignoreDeleteEvent is skipped by its next type 2 event and then
 * forgotten. Static helpers compare such identities with posted or stored notifications.
 */
package com.torsazo.stream;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.torsazo.watch.DataEventTargetReceiver;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

import app.core.AppContext;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.DataEvent;

public class NotificationDataEventReceiver implements DataEventTargetReceiver {
    private static final String TAG = "NotificationReceiver";
    /**
     * Paths to skip; each entry is consumed by the next type 2 event on the same path.
     */
    private Set<String> ignorePaths = new HashSet<String>();

    @SuppressLint("NewApi")
    public static boolean isSameNotification(StatusBarNotification notification, String key) {
        return key != null && key.equals(notification.getKey());
    }


    @Override
    public boolean canHandleDataEvent(Uri uri) {
        return uri.getPath().startsWith("/notify/");
    }

    @Override
    public void handleDataEvent(DataEvent dataEvent) {
        Application context = AppContext.getApplication();
        Logger2.log(TAG, "Receive the dataEvent " + dataEvent.getDataItem().getUri() + " with type " + dataEvent.getType());
        try {
            // Events of any other type are only logged.
            if(dataEvent.getType() == 2) {
                String path = dataEvent.getDataItem().getUri().getPath();
                if (ignorePaths.contains(path)) {
                    ignorePaths.remove(path);
                } else {
                    // A path such as /notify/a/b splits into four parts, the first of them empty,
                    // and parts[3] is the URL-decoded key. Five parts are read as package, numeric
                    // id and tag, as in /notify/pkg/7/null, where the literal null means no tag.
                    // Other lengths send nothing.
                    String[] parts = path.split("/");

                    if(parts.length == 4) {
                        String key = URLDecoder.decode(parts[3], "UTF-8");
                        Intent intent = new Intent("cancel.notification.from.wear");
                        intent.putExtra("key", key);
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                    } else if(parts.length == 5) {
                        String pkg = parts[2];
                        // A non-numeric id throws here; the catch below logs it, and no broadcast
                        // is sent.
                        int notiId = Integer.valueOf(parts[3]);
                        String tag = "null".equals(parts[4]) ? null : URLDecoder.decode(parts[4], "UTF-8");
                        // These two package names are replaced by this app's own package name
                        // before broadcasting.
                        if ("com.torsazo.op.qq".equals(pkg) || "com.torsazo.op.sms".equals(pkg)) {
                            pkg = AppContext.getApplication().getPackageName();
                        }
                        Intent intent = new Intent("cancel.notification.from.wear");
                        intent.putExtra("packageName", pkg);
                        intent.putExtra("id", notiId);
                        intent.putExtra("tag", tag);
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                    }
                }
            }
        } catch(Exception e) {
            Logger2.logException(TAG, "Fail to delete notification", e);
        }

    }

    public void ignoreDeleteEvent(String path) {
        ignorePaths.add(path);
    }

        public static boolean isSameNotification(NotificationData data, String key) {
            return key != null && key.equals(data.getKey());
        }

        /**
         * packageName must be non-null, since equals is called on it; tags match when both are
         * null or when they are equal.
         */
        public static boolean isSameNotification(String packageName, int id, String tag, NotificationData data) {
            return !packageName.equals(data.getPackageName()) ? false : (id != data.getId() ? false : (tag == null ? data.getTag() == null : tag.equals(data.getTag())));
        }

        /**
         * Unlike the overload above, a null packageName simply gives false.
         */
        public static boolean isSameNotification(String packageName, int id, String tag, StatusBarNotification notification) {
            return packageName != null && packageName.equals(notification.getPackageName()) ? (id != notification.getId() ? false : (tag == null ? notification.getTag() == null : tag.equals(notification.getTag()))) : false;
        }

}
