/*
 * Reads calendar events and reminders from the Android CalendarContract provider and turns each
 * cursor row into a map from column name to value. It can also write start, end and reminder
 * changes back to the provider. On the read path, queryEventMaps and the reminder queries give the
 * cursor to cursorToMaps and close it afterwards. filterExpiredEvents then drops events that are
 * over, and the remaining maps are serialised to JSON with fastjson. On the write path,
 * applyCompletionUpdates rereads each event or reminder and compares it with the caller's
 * last-known values; only when they match does it update the provider and report the row count to
 * the EventCompleteMessage.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torsazo.ticwear.apps.calendar.CalEvent;
import com.torsazo.ticwear.apps.calendar.EventCompleteMessage;
import com.torsazo.ticwear.apps.calendar.EventRecurrence;
import com.torsazo.watch.TransmitionClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarHelper {
    private static final String TAG = "Calendarhelper";

    /**
     * Selects rows not marked deleted whose DTEND is later than the millisecond value given as its
     * argument, plus every recurring row whatever its end.
     */
    public static final String ACTIVE_EVENT_SELECTION =
            "( " + CalendarContract.Events.DTEND + " > ? or "
            + CalendarContract.Events.RRULE + " is not null ) AND "
            + CalendarContract.Events.DELETED + " == 0";

    /**
     * Appends one map per remaining cursor row, skipping rows that cursorToEventMap rejects. A
     * null cursor or list is logged and ignored. Rows are read from the cursor's current position
     * onward, and the cursor is left open for the caller to close.
     */
    public static void buildEventsFromCursor(List<Map<String, Object>> events, Cursor cursor,
            boolean includeGoogleGroup) {
        Map<String, Object> map;

        if (cursor == null || events == null) {
            Log.e(TAG, "buildEventsFromCursor: null cursor or null events list!");
            return;
        }

        if (cursor.getCount() == 0) {
            return;
        }
        while (cursor.moveToNext()) {
            map = cursorToEventMap(cursor, includeGoogleGroup);
            if (map != null) {
                events.add(map);
            }
        }
    }

    /**
     * Returns null only for a null cursor. Otherwise it returns a list, possibly empty, with one
     * map per remaining row, and it stops early if the cursor is closed during the loop.
     */
    public static List<Map<String, Object>> cursorToMaps(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        int count = cursor.getCount();
        List<Map<String, Object>> events = new ArrayList<>(count);

        while (!cursor.isClosed() && cursor.moveToNext()) {
            Map<String, Object> map = cursorToMap(cursor);

            if (map != null) {
                // cursorToMap leaves out NULL columns, so this branch runs only when both columns
                // hold values. Dropping dtend leaves duration as the one description of the
                // event's length.
                if (map.containsKey("duration") && map.containsKey("dtend")) {
                    map.remove("dtend");
                }
                events.add(map);
            }
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "DataMap lists size is :" + events.size());
        }
        return events;
    }

    /**
     * Copies every column of the current row into a map keyed by column name. Integers become
     * Long, strings String, blobs byte[] and floats Float. NULL columns fall to the default branch
     * and get no key, so a later containsKey check also means the value is non-null. The cursor
     * position is not moved.
     */
    public static Map<String, Object> cursorToMap(Cursor cursor) {
        Map<String, Object> map = new HashMap<>();
        int cursorCount = cursor.getColumnCount();
        for (int i = 0; i < cursorCount; i++) {
            int cursorType = cursor.getType(i);
            String cursorName = cursor.getColumnName(i);
            switch (cursorType) {
                case Cursor.FIELD_TYPE_INTEGER:
                    map.put(cursorName, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    map.put(cursorName, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    map.put(cursorName, cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    map.put(cursorName, cursor.getFloat(i));
                    break;
                default:
            }
        }

        return map;
    }

    /**
     * Returns null when includeGoogleGroup is false and the organizer text contains the
     * group-calendar domain; otherwise it returns the row map unchanged.
     */
    public static Map<String, Object> cursorToEventMap(Cursor cursor,
            boolean includeGoogleGroup) {
        Map<String, Object> map = cursorToMap(cursor);
        if (map.containsKey("organizer")
                && String.valueOf(map.get("organizer")).contains("group.v.calendar.google.com")
                && !includeGoogleGroup) {
            return null;
        }
        return map;
    }

    /**
     * filterExpiredEvents always returns a list, so a failed query produces the empty JSON array
     * "[]" rather than null.
     */
    public static String queryEventsJson(ContentResolver contentResolver) {
        List<Map<String, Object>> maps = filterExpiredEvents(queryEvents(contentResolver));
        if (maps != null) {
            return JSON.toJSONString(maps);
        }
        return null;
    }

    /**
     * Passes the current time in milliseconds as the DTEND bound of ACTIVE_EVENT_SELECTION and
     * reads the EVENT_PROJECTION columns.
     */
    public static List<Map<String, Object>> queryEvents(ContentResolver contentResolver) {
        return queryEventMaps(contentResolver, CalEvent.EVENT_PROJECTION, ACTIVE_EVENT_SELECTION,
                new String[]{String.valueOf(System.currentTimeMillis())});
    }

    /**
     * A null columns array asks the provider for every column; getEventIdsWithAlarm relies on this
     * to get hasAlarm and _id.
     */
    public static List<Map<String, Object>> queryEventsWithColumns(
            ContentResolver contentResolver, String[] columns) {
        return queryEventMaps(contentResolver, columns, ACTIVE_EVENT_SELECTION,
                new String[]{String.valueOf(System.currentTimeMillis())});
    }

    /**
     * Queries the events table with no sort order and closes the cursor in the finally block. The
     * result is null when the provider returns no cursor or when any exception is thrown, and both
     * cases are logged.
     */
    public static List<Map<String, Object>> queryEventMaps(ContentResolver contentResolver,
            String[] columns, String selection, String[] selectionArgs) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "get event instances into Datamap lists.");
        }

        Cursor cursor;
        try {
            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, columns, selection,
                    selectionArgs, null);
            if (cursor != null) {
                try {
                    return cursorToMaps(cursor);
                } finally {
                    cursor.close();
                }
            }

            Log.e(TAG, "query calendar contract event failed. mCursor is null.");
        } catch (Exception e) {
            Logger3.e(TAG, "Query calendar data error", e);
        }
        return null;
    }

    /**
     * Returns null both when the query fails and when it finds no reminders.
     */
    public static String queryRemindersJson(ContentResolver contentResolver, List<String> eventIds) {
        List<Map<String, Object>> maps = queryRemindersByEventIds(contentResolver, eventIds);
        if (maps != null && !maps.isEmpty()) {

            return JSON.toJSONString(maps);
        }
        return null;
    }

    /**
     * eventIds must be non-null. Only IllegalArgumentException is caught here; any other exception
     * from the query reaches the caller.
     */
    public static List<Map<String, Object>> queryRemindersByEventIds(
            ContentResolver contentResolver, List<String> eventIds) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "get event into Datamap lists.");
        }

        // The ids are bound as arguments instead of being spliced into the selection
        String eventIdsStr = "";
        // One placeholder is built per id. For example, ids 7 and 9 give the selection "event_id
        // in ( ? , ? )" with the arguments "7" and "9".
        String[] selectionArgs = new String[eventIds.size()];
        for (int i = 0; i < eventIds.size(); i++) {
            selectionArgs[i] = String.valueOf(eventIds.get(i));
            if (i == 0) {
                eventIdsStr += "?";
            } else {
                eventIdsStr += " , ?";
            }
        }

        Cursor cursor;
        try {
            String selectionReminder =
                    CalendarContract.Reminders.EVENT_ID  + " in ( " + eventIdsStr + " )";

            cursor = contentResolver
                    .query(CalendarContract.Reminders.CONTENT_URI, null, selectionReminder,
                            selectionArgs, null);
            if (cursor != null) {
                try {

                    return cursorToMaps(cursor);
                } finally {
                    cursor.close();
                }
            }
            Log.e(TAG, "query calendar contract reminder failed. mCursor is null.");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null for a null context or an id of zero or less. Otherwise it returns a list with
     * the row for that id, which is empty if there is none or if the cursor is null.
     * Group-calendar rows are kept (true), and every key and value is logged.
     */
    public static List<Map<String, Object>> queryEventById(Context context, long eventId) {
        Cursor cursor = null;
        if (context == null || eventId <= 0) {
            return null;
        }

        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        try {
            cursor = context.getContentResolver().query(
                    uri, null, null, null, null);
            List<Map<String, Object>> events = new ArrayList<>();
            buildEventsFromCursor(events, cursor, true);
            for (int i = 0; i < events.size(); i++) {
                Map<String, Object> map = events.get(i);
                if (map == null) {
                    continue;
                }
                for (Map.Entry entry : map.entrySet()) {
                    Logger3.d(TAG, "Key = " + entry.getKey() + ", Value = "
                            + entry.getValue());
                }
            }
            return events;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * Returns a new list that is never null; null entries are dropped. Each event is added first
     * and then removed if it is judged over. A recurring event is removed when its rrule fails to
     * parse, when its UNTIL lies in the past, or when its COUNT has no occurrences left. A
     * non-recurring event is removed when its dtend is positive and before now. A single
     * EventRecurrence instance is reused for every event.
     */
    public static List<Map<String, Object>> filterExpiredEvents(
            List<Map<String, Object>> events) {
        List<Map<String, Object>> activeEvents = new ArrayList<>();
        EventRecurrence eventRecurrence = new EventRecurrence();

        if (events != null && events.size() > 0) {
            for (Map<String, Object> event : events) {
                if (event == null) {
                    continue;
                }

                activeEvents.add(event);

                if (event.containsKey("rrule")
                        && !TextUtils.isEmpty((String)(event.get("rrule")))) {
                    String rrule = (String) event.get("rrule");

                    if (!TextUtils.isEmpty(rrule)) {

                        try {
                            eventRecurrence.parse(rrule);
                            // A non-numeric dtstart string throws NumberFormatException from
                            // getLongValue. The catch below handles it the same way as a parse
                            // failure and removes the event.
                            eventRecurrence.startDate = getLongValue(event, "dtstart");
                        } catch (Exception e) {
                            activeEvents.remove(event);
                            Logger3.e(TAG, "Parse error", e);
                            continue;
                        }

                        // When a rule has both UNTIL and COUNT, only UNTIL is checked.
                        if (!TextUtils.isEmpty(eventRecurrence.until)) {
                            Logger3.verbose(TAG, eventRecurrence.until);

                            // UNTIL is parsed with the pattern below in UTC.
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            // The pattern needs eight date digits, a literal T, six time digits
                            // and a literal Z. The calendar is set to UTC so the parsed value is
                            // read as UTC.
                            DateFormat dateFormat =
                                         new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                            dateFormat.setCalendar(calendar);

                            try {
                                calendar.setTime(dateFormat.parse(eventRecurrence.until));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // When UNTIL does not match the pattern, for example when it is a
                                // date-only value without the T part, the event stays in the list.
                                continue;
                            }
                            if (calendar.getTime().getTime() < System.currentTimeMillis()) {
                                activeEvents.remove(event);
                            }
                        } else if (eventRecurrence.count > 0) {
                            if (RecurrenceUtil.remainingOccurrences(eventRecurrence) == 0) {
                                activeEvents.remove(event);
                            }
                        }
                    }

                } else if (event.containsKey("dtend")) {
                    long endTime = getLongValue(event, "dtend");
                    // getLongValue returns -1 for a missing or non-numeric value, and a value of
                    // zero also fails the first test. In both cases the event is kept.
                    if (endTime > 0 && endTime < System.currentTimeMillis()) {
                        activeEvents.remove(event);
                    }
                }

            }
        }

        return activeEvents;
    }

    /**
     * Returns -1 for a null map, an empty key, an absent key, or a value that is neither Long nor
     * String. A String is parsed, so "3600" gives 3600, and non-numeric text throws
     * NumberFormatException to the caller.
     */
    public static long getLongValue(Map<String, Object> src, String key) {
        if (src == null || TextUtils.isEmpty(key)) {
            return -1;
        }

        long result = -1;
        Object value = src.get(key);
        if (value instanceof Long) {
            result = (long) value;
        } else if (value instanceof String) {
            result = Long.parseLong((String) value);
        }
        return result;

    }

    /**
     * Returns null for a null context or an id of zero or less. Otherwise it returns the matching
     * rows from the reminders table, and the cursor is closed in the finally block.
     */
    public static List<Map<String, Object>> queryReminderById(Context context, int reminderId) {
        if (context != null && reminderId > 0) {
            Cursor mCursor = null;
            try {
                List<Map<String, Object>> events = new ArrayList<>();
                Uri reminderUri = Uri.parse("content://com.android.calendar/reminders");
                String selectionReminder = CalendarContract.Reminders._ID
                        + " = " + reminderId;

                // This is the six-argument ContentResolver.query; the last argument is a null
                // cancellation signal.
                mCursor = context.getContentResolver()
                        .query(reminderUri, null, selectionReminder, null, null, null);

                buildEventsFromCursor(events, mCursor, false);
                Logger3.d(TAG, "" + events.size());

                return events;
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Collects the ids of active events whose hasAlarm value is 1. It returns null when the query
     * fails or finds no events, and an empty list when none of the events has an alarm.
     */
    public static List<String> getEventIdsWithAlarm(Context mContext) {
        ContentResolver contentResolver = mContext.getContentResolver();
        List<Map<String, Object>> list =
                CalendarHelper.queryEventsWithColumns(contentResolver, null);
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<String> eventIds = new ArrayList<>();
        Map<String, Object> event;
        for (int i = 0; i < list.size(); i++) {
            event = list.get(i);
            if (event == null || !event.containsKey("hasAlarm")) {
                continue;
            }

            Object object = event.get("hasAlarm");
            if (object == null) {
                continue;
            }

            // The value is usually a Long from cursorToMap. A String, Integer or Long is turned
            // into text and compared with "1"; any other type becomes "" and counts as no alarm.
            boolean hasAlarm = "1".equals(object instanceof String ?
                    (String) object : object instanceof Integer ?
                    String.valueOf(object) : object instanceof Long ?
                            String.valueOf(object) : "");
            if (hasAlarm) {
                eventIds.add(event.get(CalendarContract.Events._ID).toString());
            }
        }

        return eventIds;
    }

    /**
     * An empty or null node id or content is dropped without sending anything.
     */
    public static void sendMessage(final String nodeId, final String content) {
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(content)) {
            return;
        }
        TransmitionClient.getInstance().sendMessage(nodeId, content);
    }

    /**
     * A null batch does nothing. All event updates run before any reminder update.
     */
    public static void applyCompletionUpdates(Context context, EventCompleteMessage message,
                              EventCompletionBatch completionBatch) {
        if (completionBatch == null) {
            return;
        }
        List<EventCompletionBatch.EventUpdate> eventUpdates = completionBatch.getEventUpdates();
        List<EventCompletionBatch.ReminderUpdate> updateList = completionBatch.getReminderUpdates();

        updateEvents(context, message, eventUpdates);
        updateReminders(context, message, updateList);
    }

    /**
     * Changes an event only if the stored row still matches the caller's last-known start and end,
     * and if the requested start or duration actually differs. Each return path reports its count
     * to message except a null row map, which returns without reporting.
     */
    public static void updateEvent(Context context, EventCompleteMessage message,
                EventCompletionBatch.EventUpdate update) {
        if (update == null) {
            return;
        }
        long eventId = update.eventId;
        long lastStartTime = update.lastStartTime;
        long lastEndTime = update.lastEndTime;
        String lastDuration = update.lastDuration;

        long updateStartTime = update.updateStartTime;
        long updateEndTime = update.updateEndTime;

        List<Map<String, Object>> maps = queryEventById(context, eventId);

        if (maps == null || maps.size() <= 0) {
            message.handleCountResult(0);
            // The event no longer exists, so 0 is reported and the events are synced again.
            CalendarSyncManager.syncEvents(context, null);
            return;
        }

        Map<String, Object> event = maps.get(0);
        if (event == null) {
            return;
        }
        // The caller's duration defaults to its last end minus last start, in whole seconds.
        long durationSeconds = (lastEndTime - lastStartTime) / 1000;
        if (!TextUtils.isEmpty(lastDuration)) {
            // drop the first and last char, e.g. P3600S
            if (lastDuration.length() > 0) {
                // The duration string is expected to have one leading and one trailing character,
                // so "P3600S" gives 3600. Text that is not all digits after trimming, such as
                // "PT1H", which leaves "T1", keeps the value computed above.
                lastDuration = lastDuration.substring(1, lastDuration.length() - 1);
                if (!TextUtils.isEmpty(lastDuration) && TextUtils.isDigitsOnly(lastDuration)) {
                    durationSeconds = Long.parseLong(lastDuration);
                }
            }
        }
        if (lastEndTime == 0) {
            // An end of zero is derived from the start. For example, a start of 1000000 with 3600
            // seconds gives 1000000 + 3600000 = 4600000.
            lastEndTime = lastStartTime + durationSeconds * 1000;
        }

        String eventDuration = "";
        long eventStartTime;
        long eventEndTime;
        long updateDurationSeconds = (updateEndTime - updateStartTime) / 1000;
        long eventDurationSeconds = 0L;

        // The stored DURATION is trimmed and parsed by the same rule as lastDuration.
        if (event.containsKey("duration")) {
            eventDuration = (String) event.get("duration");
            if (!TextUtils.isEmpty(eventDuration) && eventDuration.length() > 0) {
                eventDuration = eventDuration.substring(1, eventDuration.length() - 1);
                if (!TextUtils.isEmpty(eventDuration) && TextUtils.isDigitsOnly(eventDuration)) {
                    eventDurationSeconds = Long.parseLong(eventDuration);
                }
            }
        }

        if (event.containsKey("dtstart")) {
            Object dtstart = event.get("dtstart");
            if (dtstart instanceof String) {
                eventStartTime = Long.parseLong((String) event.get("dtstart"));
            } else if (dtstart instanceof Long) {
                eventStartTime = (long) event.get("dtstart");
            } else {
                eventStartTime = 0L;
            }
        } else {
            eventStartTime = 0L;
        }

        // dtend is missing when its column was NULL, because cursorToMap skips NULL columns. In
        // that case the end is derived from the stored start plus the stored duration.
        if (event.containsKey("dtend")) {
            Object dtend = event.get("dtend");
            if (dtend instanceof String) {
                eventEndTime = Long.parseLong((String) event.get("dtend"));
            } else if (dtend instanceof Long) {
                eventEndTime = (long) event.get("dtend");
            } else {
                eventEndTime = 0L;
            }
        } else if (eventDurationSeconds > 0){
            eventEndTime = eventStartTime + eventDurationSeconds * 1000;
        } else {
            eventEndTime = 0;
        }

        // The stored duration is recomputed from the resolved start and end, so it is positive
        // only when the end is after the start.
        eventDurationSeconds = (eventEndTime - eventStartTime) / 1000;
        // Reports 0 and writes nothing in two cases. Either the stored row has changed since the
        // caller last saw it, or the update has the same start and the same duration as before.
        if (eventStartTime != lastStartTime || eventEndTime != lastEndTime
                || (updateStartTime == lastStartTime && updateDurationSeconds == durationSeconds)) {
            message.handleCountResult(0);
            return;
        }

        ContentValues eventValues = new ContentValues();
        if (lastStartTime != updateStartTime) {
            eventValues.put(CalendarContract.Events.DTSTART, updateStartTime);
        }
        String rrule = "";
        if (event.containsKey("rrule")) {
            rrule = (String) event.get("rrule");
        }
        if (lastEndTime != updateEndTime) {
            eventValues.put(CalendarContract.Events.DTEND, updateEndTime);
        }

        // A recurring row keeps its RRULE, gets DURATION "P<seconds>S" built from the update (for
        // example a start of 2000000 and an end of 5600000 give "P3600S") and has DTEND cleared. A
        // non-recurring row always gets the new DTEND, even if the DTEND put above was skipped.
        if (!TextUtils.isEmpty(rrule)) {

            eventValues.put(CalendarContract.Events.RRULE, rrule);
            if (eventDurationSeconds > 0) {
                eventValues.put(CalendarContract.Events.DURATION,
                        "P" + updateDurationSeconds + "S");
            }

            // Clear dtend
            eventValues.put(CalendarContract.Events.DTEND, (Long) null);
        } else {
            eventValues.put(CalendarContract.Events.DTEND, updateEndTime);

        }

        // The update is addressed by the event's id URI, and the provider's row count is passed to
        // message.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        int count = context.getContentResolver()
                .update(uri, eventValues, null, null);
        Logger3.info(TAG, "Event Updated " + count
                + " calendar entry.");
        message.handleCountResult(count);
    }

    /**
     * Each update runs in list order and reports its own result. A null or empty list does
     * nothing.
     */
    public static void updateEvents(Context context, EventCompleteMessage message,
                List<EventCompletionBatch.EventUpdate> eventUpdates) {
        if (eventUpdates != null && !eventUpdates.isEmpty()) {
            for (EventCompletionBatch.EventUpdate update : eventUpdates) {
                updateEvent(context, message, update);
            }
        }
    }

    /**
     * reminderUpdate must be non-null. If the reminder is missing, has changed from lastMinutes,
     * or already equals updateMinutes, the method returns without reporting a count.
     */
    public static void updateReminder(Context context, EventCompleteMessage message,
                EventCompletionBatch.ReminderUpdate reminderUpdate) {
        int reminderId = reminderUpdate.reminderId;
        int lastMinutes = reminderUpdate.lastMinutes;
        int updateMinutes = reminderUpdate.updateMinutes;

        List<Map<String, Object>> reminders = queryReminderById(context, reminderId);

        if (reminders == null || reminders.size() <= 0) {
            return;
        }
        Map<String, Object> reminder = reminders.get(0);
        if (reminder == null) {
            return;
        }

        long minute = 0L;
        if (reminder.containsKey("minutes")) {
            // The minutes column arrives as a Long from cursorToMap; an absent value counts as 0.
            // For example, a stored value of 10, lastMinutes 10 and updateMinutes 15 lead to a
            // write of 15.
            minute = (long) reminder.get("minutes");
        }

        if (minute != lastMinutes || minute == updateMinutes) {
            return;
        }

        Uri reminderUri = Uri.parse("content://com.android.calendar/reminders");
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.MINUTES, updateMinutes);

        String selectionReminder = CalendarContract.Reminders._ID
                + " = " + reminderId;
        // The update is selected by the reminder's _ID, and the provider's row count is passed to
        // message.
        int reminderCount = context.getContentResolver()
                .update(reminderUri, reminderValues, selectionReminder, null);
        Logger3.info(TAG, "Reminder Updated " + reminderCount
                + " calendar entry.");
        message.handleCountResult(reminderCount);
    }

    /**
     * Each reminder update runs in list order. A null or empty list does nothing.
     */
    public static void updateReminders(Context context, EventCompleteMessage message,
                List<EventCompletionBatch.ReminderUpdate> reminderUpdates) {
        if (reminderUpdates != null && !reminderUpdates.isEmpty()) {
            for (EventCompletionBatch.ReminderUpdate reminder : reminderUpdates) {
                updateReminder(context, message, reminder);
            }
        }
    }
}
