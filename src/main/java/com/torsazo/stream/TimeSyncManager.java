/*
 * Keeps time in sync with a connected peer. On connect it syncs at once and schedules a repeating
 * broadcast alarm every 24 hours; on disconnect it cancels that alarm.
 */
package com.torsazo.stream;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TimeSyncManager {

    private TimeSyncManager() {

    }

    private static final int TIME_SYNC_ALARM_ID = 10;

    /**
     * 86,400,000 milliseconds, small enough to compute in int before widening to long.
     */
    private static final long INTERVAL = 1000 * 60 * 60 * 24;

    private static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Uses the same request code and action as setAlarm, so this PendingIntent matches the
            // scheduled one and cancel removes it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TIME_SYNC_ALARM_ID,
                    new Intent("com.torsazo.ticwear.action.SYNC_TIME"), 0);
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void onPeerConnected(Context context) {
        StreamManagerReceiver.syncTimeToWear(context);
        setAlarm(context, INTERVAL);
    }

    public static void onPeerDisconnected(Context context) {
        cancelAlarm(context);
    }

    private static void setAlarm(Context context, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent i = new Intent("com.torsazo.ticwear.action.SYNC_TIME");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    TIME_SYNC_ALARM_ID, i, 0);
            // Uses RTC wall-clock time. The first broadcast comes one interval after now, since
            // onPeerConnected has already done the immediate sync.
            alarmManager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + interval, interval, pendingIntent);
        }
    }
}
