package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

/**
 * Helper for Notification Listener permission.
 */

public class NotificationListenerHelper {

    public interface NotificationChangeListener {
        void onNotificationChanged(boolean isEnabled);
    }

    public final Context context;
    public final Uri enabledListenersUri;
    public final String enabledListenersKey;
    public NotificationChangeListener listener;
    public boolean observing;
    /**
     * new Handler() binds to the constructing thread's Looper, so the helper must be created on a
     * thread that has one. The observer unregisters itself on the first change, so a listener
     * hears about one change per request.
     */
    public final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            boolean enabled = isNotificationListenerEnabled();

            if (observing) {
                context.getContentResolver().unregisterContentObserver(settingsObserver);
                observing = false;
            }

            if (listener != null) {
                listener.onNotificationChanged(enabled);
            }
        }
    };

    public NotificationListenerHelper(Context context) {
        this.context = context;
        // The key is read first because the observed URI is derived from it.
        enabledListenersKey = readEnabledListenersKey();
        enabledListenersUri = Settings.Secure.getUriFor(enabledListenersKey);
    }

    // ENABLED_NOTIFICATION_LISTENERS is not public, so it is read by reflection
    public final String readEnabledListenersKey() {
        // Stays null if the field cannot be read.
        String key = null;
        try {
            key = (String) Class.forName("android.provider.Settings$Secure")
                    .getField("ENABLED_NOTIFICATION_LISTENERS").get(null);
        } catch (Exception e) {
            // ignore
        }
        return key;
    }

    /**
     * @return true if notification listener is enabled
     */
    public boolean isNotificationListenerEnabled() {
        ContentResolver contentResolver = context.getContentResolver();
        String packageName = context.getPackageName();

        // check to see if the enabledNotificationListeners String contains our package name
        if (enabledListenersKey == null) {
            return true;
        }

        if (contentResolver == null || packageName == null) {
            return true;
        }

        String packageNames = Settings.Secure.getString(contentResolver, enabledListenersKey);
        LogUtil.debug("NotificationUtil", "isNotificationListenerEnabled packageNames " + packageNames);
        // This is a plain substring test on the stored setting. A null setting means not enabled.
        return packageNames != null && packageNames.contains(packageName);
    }

    /**
     * Opens the notification listener settings. If a {@link NotificationChangeListener} is
     * given, it is notified once with the new state when the setting changes.
     *
     * @param activity the Activity
     * @param listener the notification change listener
     */
    public void requestNotificationListener(Activity activity,
                                            NotificationChangeListener listener) {
        this.listener = listener;
        try {
            // The observer is registered at most once while observing. A later call only swaps the
            // listener, and passing null silences a pending notification.
            if (listener != null && !observing) {
                context.getContentResolver().registerContentObserver(enabledListenersUri, false,
                        settingsObserver);
                observing = true;
            }
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            if (LogUtil.isDebugEnabled()) {
                Log.e("NotificationUtil", e.getMessage(), e);
            }
        }
    }

    /**
     * Stops observing the setting, so the listener hears nothing more. Call it when the owner is
     * destroyed.
     */
    public void release() {
        listener = null;
        if (observing) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            observing = false;
        }
    }

}
