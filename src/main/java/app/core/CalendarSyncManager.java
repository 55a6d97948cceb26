package app.core;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.torsazo.watch.TransmitionClient;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the phone's current calendar events, and the reminders of those that have alarms, to the
 * watch. Syncs run one at a time off the main thread; the receiver, when given, gets code 0 once
 * the sync has been sent.
 */
public class CalendarSyncManager {

    public static final String PATH_EVENTS = "/calendar/events";
    public static final String PATH_REMINDERS = "/calendar/reminders";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void start(Context context) {
        startSync(context, null);
    }

    public static void start(Context context, ResultReceiver receiver) {
        startSync(context, receiver);
    }

    public static void syncEvents(Context context, ResultReceiver receiver) {
        startSync(context, receiver);
    }

    public static void startSync(Context context, final ResultReceiver receiver) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            String events = CalendarHelper.queryEventsJson(appContext.getContentResolver());
            if (events != null) {
                TransmitionClient.getInstance().sendMessage(PATH_EVENTS, events);
            }
            List<String> alarmEventIds = CalendarHelper.getEventIdsWithAlarm(appContext);
            if (alarmEventIds != null && !alarmEventIds.isEmpty()) {
                String reminders = CalendarHelper.queryRemindersJson(appContext.getContentResolver(),
                        alarmEventIds);
                if (!TextUtils.isEmpty(reminders)) {
                    TransmitionClient.getInstance().sendMessage(PATH_REMINDERS, reminders);
                }
            }
            Logger2.info("CalendarSyncManager", "calendar synced");
            if (receiver != null) {
                receiver.send(0, null);
            }
        });
    }
}
