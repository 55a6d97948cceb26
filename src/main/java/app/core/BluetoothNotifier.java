/*
 * Posts the single watch-link notification. The state picks the text, the channel is created first
 * on Android 8 and later, and the post always uses the same id, so each call replaces the
 * notification shown before.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torsazo.companion.R;

/**
 * The status-bar notification of the watch link: connecting (to the named watch), connected or
 * disconnected. Each state replaces the one before.
 */
public class BluetoothNotifier {

    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;

    private static final String CHANNEL_ID = "watch_link";
    /**
     * One id for all states; notifying again with the same id updates the shown notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x6c696e6b;

    public static void showConnectingNotification(int state, String deviceName) {
        Context context = AppContext.getContext();
        String text;
        // Any state other than 0 or 1 gets the disconnected text, not only STATE_DISCONNECTED.
        switch (state) {
            case STATE_CONNECTING:
                text = context.getString(R.string.watch_link_connecting,
                        deviceName == null ? "" : deviceName);
                break;
            case STATE_CONNECTED:
                text = context.getString(R.string.watch_link_connected);
                break;
            default:
                text = context.getString(R.string.watch_link_disconnected);
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creating a channel that already exists with the same values does nothing, so calling
            // this on every post is harmless; low importance means no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.watch_link_channel), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setOngoing(state == STATE_CONNECTING)
                .setOnlyAlertOnce(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
