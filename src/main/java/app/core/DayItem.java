package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One cell of the month calendar. A day cell holds the day's start (epoch milliseconds) and its
 * stats; a month title holds the month number 1 to 12 and no stats; an empty padding cell holds 0.
 */
public class DayItem implements MultiItemEntity {
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_MONTH_TITLE = 1;
    public static final int TYPE_DAY = 2;

    public final long timestamp;
    public final DayStats stats;

    public DayItem(long timestamp, DayStats stats) {
        this.timestamp = timestamp;
        this.stats = stats;
    }

    @Override
    public int getItemType() {
        if (stats != null) {
            return TYPE_DAY;
        }
        return timestamp >= 1 && timestamp <= 12 ? TYPE_MONTH_TITLE : TYPE_EMPTY;
    }

    /**
     * A month title takes the whole row of seven columns, other cells one column.
     */
    public int getSpanSize() {
        return getItemType() == TYPE_MONTH_TITLE ? 7 : 1;
    }

    /**
     * The day's steps, exercise minutes and active count.
     */
    public static class DayStats {
        public int step;
        public int exercise;
        public int active;

        public void update(int step, int exercise, int active) {
            this.step = step;
            this.exercise = exercise;
            this.active = active;
        }

        public boolean isEmpty() {
            return step == 0 && exercise == 0 && active == 0;
        }
    }
}
