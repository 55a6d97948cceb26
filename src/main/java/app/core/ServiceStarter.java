package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.torsazo.stream.NService;
import com.torsazo.stream.NotificationListener;

/**
 * Starts what the phone must run while a watch is connected: the notification listener that
 * forwards the phone's notifications. When listener access is granted but the system has not
 * bound it, the system is asked to bind it again.
 */
public class ServiceStarter {

    private ServiceStarter() {
    }

    public static void start(Context context) {
        if (NService.sBinded || Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || !new NotificationListenerHelper(context).isNotificationListenerEnabled()) {
            return;
        }
        NotificationListenerService.requestRebind(
                new ComponentName(context, NotificationListener.class));
    }
}
