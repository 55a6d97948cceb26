/*
 * Builds event maps shaped like calendar-provider rows, with times relative to now. It then checks
 * which events CalendarHelper.filterExpiredEvents keeps, and in what order.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Which events the calendar sync sends to the watch: CalendarHelper.filterExpiredEvents drops
 * ended single events and recurring series with no occurrence left.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    /**
     * 86,400,000 ms. It is a long so that offsets such as 10 * DAY are computed in long
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void recurringSeriesIsSentOnlyWhileOccurrencesRemain() {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> events = new ArrayList<>();
        // These four series all started ten days ago. The 3-day daily run ended a week ago. The
        // 30-day run still has about 20 days left. The weekly series with an UNTIL in 2000 ended
        // long ago. The rule the filter cannot parse is dropped.
        events.add(event(1, now - 10 * DAY, "FREQ=DAILY;COUNT=3"));      // all 3 days passed
        events.add(event(2, now - 10 * DAY, "FREQ=DAILY;COUNT=30"));     // 20 still to come
        events.add(event(3, now - 10 * DAY, "FREQ=WEEKLY;UNTIL=20000101T000000Z"));
        events.add(event(4, now - 10 * DAY, "FREQ=SOMETIMES"));          // unparseable rule
        // A single event with no rule is judged by dtend: this one ended a day ago and is dropped,
        // while the next one ends tomorrow and is kept.
        Map<String, Object> ended = event(5, now - 2 * DAY, null);
        ended.put("dtend", now - DAY);
        events.add(ended);
        Map<String, Object> upcoming = event(6, now + DAY, null);
        upcoming.put("dtend", now + 2 * DAY);
        events.add(upcoming);

        List<Map<String, Object>> sent = CalendarHelper.filterExpiredEvents(events);

        // Only ids 2 and 6 remain, in input order. event() stores the ids as Long, so 2L is needed
        // for equals to match.
        assertEquals(2, sent.size());
        assertEquals(2L, sent.get(0).get("_id"));
        assertEquals(6L, sent.get(1).get("_id"));
    }

    @Test
    public void seriesEndingLaterTodayIsSentWhateverItsZone() {
        long now = System.currentTimeMillis();
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // UNTIL is formatted in UTC four hours ahead of now, and the event's zone is then set to
        // Asia/Shanghai. The series must still count as having occurrences left.
        Map<String, Object> series = event(7, now - 10 * DAY,
                "FREQ=DAILY;UNTIL=" + utc.format(new Date(now + 4 * 60 * 60 * 1000L)));
        series.put("eventTimezone", "Asia/Shanghai");
        List<Map<String, Object>> events = new ArrayList<>();
        events.add(series);

        assertEquals(1, CalendarHelper.filterExpiredEvents(events).size());
    }

    /**
     * Builds a minimal event map with _id, dtstart and eventTimezone set to UTC. rrule is added
     * only when one is given, so a null rule leaves the key absent rather than mapped to null.
     */
    private static Map<String, Object> event(long id, long dtstart, String rrule) {
        Map<String, Object> event = new HashMap<>();
        event.put("_id", id);
        event.put("dtstart", dtstart);
        event.put("eventTimezone", "UTC");
        if (rrule != null) {
            event.put("rrule", rrule);
        }
        return event;
    }
}
