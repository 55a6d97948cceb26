package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * AndroidX's NotificationCompat (Builder, BigTextStyle …) plus a builder bound to a channel.
 */
public class NotificationBuilders extends NotificationCompat {

    /**
     * A builder for the channel with the given id. On Android 8 and later the channel is created
     * first if it does not exist yet, named after its id.
     */
    public static class ChannelNotificationBuilder extends NotificationCompat.Builder {
        public ChannelNotificationBuilder(Context context, String channelId) {
            super(context, channelId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(channelId) == null) {
                    manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        }
    }
}
