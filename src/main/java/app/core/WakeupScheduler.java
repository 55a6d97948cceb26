/*
 * Keeps a static map from each tag to the listener of its pending alarm, so a later schedule or
 * cancel with the same tag can find that alarm and cancel it. When an alarm fires on the main
 * thread, its listener removes its own entry and asks the shared MultiQueueWriter to look at its
 * queues again. Both public methods and the listener's removal lock on the class.
 */
package app.core;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.android.transport.MultiQueueWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Wakes the phone within a window (elapsed-realtime start and length) to flush the requests that
 * the transport's writer holds back; one alarm per tag, a new one replacing the old.
 */
public final class WakeupScheduler {
    /**
     * Touched only under the class lock, and it holds only pending alarms: an entry leaves when it
     * is cancelled or when its alarm fires.
     */
    private static final Map<String, AlarmManager.OnAlarmListener> ALARMS = new HashMap<>();

    private WakeupScheduler() {
    }

    public static synchronized void schedule(final Context context, long windowStart, long windowLength,
            final String tag) {
        // Cancelling first is what makes a new alarm replace the old one; otherwise the old
        // listener would be dropped from the map but would still fire.
        cancel(context, tag);
        AlarmManager.OnAlarmListener listener = new AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                // onAlarm runs on the main looper outside schedule's lock, so it takes the same
                // class lock before it touches the map.
                synchronized (WakeupScheduler.class) {
                    ALARMS.remove(tag);
                }
                MultiQueueWriter.getInstance(context).notifyQueueChanged();
            }
        };
        ALARMS.put(tag, listener);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP measures windowStart against SystemClock.elapsedRealtime and
        // wakes a sleeping device; the system may fire anywhere from windowStart to windowStart +
        // windowLength.
        alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, windowStart, windowLength, tag,
                listener, new Handler(Looper.getMainLooper()));
    }

    public static synchronized void cancel(Context context, String tag) {
        AlarmManager.OnAlarmListener listener = ALARMS.remove(tag);
        // With no entry, nothing is pending for the tag, so the call does nothing.
        if (listener != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(listener);
        }
    }
}
