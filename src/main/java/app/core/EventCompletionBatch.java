package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The changes the watch made to calendar entries, applied on the phone by
 * CalendarHelper.applyCompletionUpdates: event time changes first, then reminder changes. Each
 * change carries the values the watch last saw, so a change to an entry that was edited on the
 * phone meanwhile is not written.
 */
public class EventCompletionBatch {

    private List<EventUpdate> eventUpdates = new ArrayList<>();

    private List<ReminderUpdate> reminderUpdates = new ArrayList<>();

    public List<EventUpdate> getEventUpdates() {
        return eventUpdates;
    }

    public void setEventUpdates(List<EventUpdate> eventUpdates) {
        this.eventUpdates = eventUpdates;
    }

    public List<ReminderUpdate> getReminderUpdates() {
        return reminderUpdates;
    }

    public void setReminderUpdates(List<ReminderUpdate> reminderUpdates) {
        this.reminderUpdates = reminderUpdates;
    }

    /** A moved or resized event; lastDuration is the "P<seconds>S" form the provider stores. */
    public static class EventUpdate {
        public long eventId;
        public long lastStartTime;
        public long lastEndTime;
        public String lastDuration;
        public long updateStartTime;
        public long updateEndTime;
    }

    /** A reminder whose lead time, in minutes, changed from lastMinutes to updateMinutes. */
    public static class ReminderUpdate {
        public int reminderId;
        public int lastMinutes;
        public int updateMinutes;
    }
}
