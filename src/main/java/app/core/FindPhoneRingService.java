/*
 * Plays the default ringtone on a loop until the service is destroyed. Only one player exists at a
 * time. A later start while it rings does nothing, and onDestroy releases the player so a
 * following start begins afresh.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

/**
 * Rings the phone while RingingActivity shows the find-phone alert: the activity starts this
 * service when it opens and stops it when it closes.
 */
public class FindPhoneRingService extends Service {
    private static final String TAG = "FindPhoneRingService";

    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while already ringing keeps the existing player rather than starting a
        // second one.
        if (player == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (uri == null) {
                // Falls back to the default alarm sound when no ringtone URI is available.
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            try {
                player = new MediaPlayer();
                // Alarm usage lets the ring play through the alarm stream rather than the media
                // stream.
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM).build());
                player.setDataSource(this, uri);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (Exception e) {
                Log.w(TAG, "can't ring", e);
            }
        }
        // If the process is killed, the system does not restart the service, so the ringing does
        // not resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
