/*
 * Serializable holder of a year and a month plus two more ints, diff and count, that callers set;
 * only year and month can be read back through getters.
 */
package app.core;

import java.io.Serializable;

public final class CalendarDate implements Serializable {
    private int year;
    private int month;
    private int diff;
    private int count;

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDiff(int diff) {
        this.diff = diff;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
