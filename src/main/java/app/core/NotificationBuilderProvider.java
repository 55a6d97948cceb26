package app.core;

import android.app.Notification;

/**
 * Provides a Notification builder.
 */
public interface NotificationBuilderProvider {
    /**
     * Supplies the Notification.Builder that callers configure and build.
     */
    Notification.Builder createBuilder();
}
