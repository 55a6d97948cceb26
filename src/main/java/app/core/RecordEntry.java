package app.core;

import java.util.Date;

/**
 * One row of a month's record list: a day header (type 1, with its date) or a record of that day
 * (type 0 a workout, type 2 a night). first and last mark a day's first and last record.
 */
public class RecordEntry<T> {
    public final Date date;
    public final T item;
    public final int type;
    public boolean first;
    public boolean last;

    public RecordEntry(Date date, T item, int type, boolean first, boolean last) {
        this.date = date;
        this.item = item;
        this.type = type;
        this.first = first;
        this.last = last;
    }
}
