/*
 * Mutable day value made of a year, a 1-based month and a day, plus flags such as isWeekend that
 * are filled in through setters. Formatting methods render it as zero-padded year-month-day text,
 * and compareTo orders instances by that same text. The millisecond methods apply these fields to
 * a java.util.Calendar taken at the current instant. equals matches on year, month and day only.
 */
package com.torsazo.tickids.ui.calendarview;

import java.io.Serializable;

import app.core.CalendarUtils;

public final class Calendar implements Serializable, Comparable<Calendar> {

	private static final long serialVersionUID = 141315161718191143L;
	/**
	 * leapMonth, week and the boolean flags are only stored; no method here computes them or
	 * checks them against the date.
	 */
	private boolean isCurrentDay;
	private boolean isCurrentMonth;
	private boolean isLeapYear;
	private boolean isWeekend;
	private int day;
	private int leapMonth;
	private int month;
	private int week;

	private int year;

	/**
	 * Delegates entirely to CalendarUtils.daysBetween, passing this instance first.
	 */
	public final int differ(Calendar calendar) {
		return CalendarUtils.daysBetween(this, calendar);
	}

	@Override
	public boolean equals(Object o) {
		if ((o != null) && ((o instanceof Calendar))) {
			Calendar calendar = (Calendar) o;
			// Equal when the other object is a Calendar with the same year, month and day. When
			// the year differs, or the object is not a Calendar, the result falls back to Object
			// identity.
			if (calendar.getYear() == getYear()){
				return calendar.getMonth() == getMonth()&&(calendar.getDay() == getDay());
			}

		}

		return super.equals(o);

	}

	public int getDay() {
		return day;
	}

	public String getFormatStr() {
		// Pads month and day to two digits, so month 3 and day 7 become "03" and "07" after the
		// year.
		return "" + year + (month < 10 ? ("0" + month) : month) + (day < 10 ? ("0" + day) : day);
	}

	public String getFormatStrWithUnit() {
		return year + "\u5E74" + (month < 10 ? ("0" + month) : month) + "\u6708" + (day < 10 ? ("0" + day) : day) + "\u65E5";
	}

	public int getLeapMonth() {
		return leapMonth;
	}

	public int getMonth() {
		return month;
	}

	public long getTimeInMillis() {
		// getInstance starts at the current instant, so hour, minute, second and millisecond keep
		// the current clock time; only the date fields are replaced.
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.set(java.util.Calendar.YEAR, year);
		// Months here run from 1 to 12, while java.util.Calendar counts them from 0.
		calendar.set(java.util.Calendar.MONTH, month - 1);
		calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
		return calendar.getTimeInMillis();
	}


	/**
     * @return the start of the next day minus 1 ms
     */
    public long getTimeOfDayEnd() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        // add rolls over month and year ends, so day 31 of month 12 advances to day 1 of month 1
        // in the next year before the 1 ms is subtracted.
        calendar.add(java.util.Calendar.DAY_OF_MONTH,1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * @return midnight at the start of this day
     */
    public long getTimeOfDayStart() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @return midnight at the start of the next day
     */
    public long getTimeOfTomorrowStart() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        // Same steps as getTimeOfDayEnd without the 1 ms subtraction, so the result equals
        // getTimeOfDayEnd() + 1.
        calendar.add(java.util.Calendar.DAY_OF_MONTH,1);
        return calendar.getTimeInMillis();
    }

    public int getWeek() {
		return week;
	}

	public int getYear() {
		return year;
	}

	public boolean isAvailable() {
		boolean flag;
		// Range checks only: year 1900 to 2099, month 1 to 12, day 1 to 31. Day is not checked
		// against the month's length, so month 2 with day 31 still counts as available.
		if ((year <= 0) || (month <= 0) || (day <= 0) || (day > 31) || (month > 12) || (year < 1900)
				|| (year > 2099)) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	public boolean isCurrentDay() {
		return isCurrentDay;
	}

	public boolean isCurrentMonth() {
		return isCurrentMonth;
	}

	public boolean isLeapYear() {
		return isLeapYear;
	}

	public boolean isSameMonth(Calendar calendar) {
		boolean flag = true;
		// The day is ignored, and the argument must not be null because it is dereferenced.
		if ((year == calendar.getYear()) && (month == calendar.getMonth())) {
			return flag;
		} else {
			flag = false;
		}
		return flag;
	}

	public boolean isWeekend() {
		return isWeekend;
	}

	public void setCurrentDay(boolean isCurrentDay) {
		this.isCurrentDay = isCurrentDay;
	}

	public void setCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setLeapMonth(int leapMonth) {
		this.leapMonth = leapMonth;
	}

	public void setLeapYear(boolean isLeapYear) {
		this.isLeapYear = isLeapYear;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setWeekend(boolean isWeekend) {
		this.isWeekend = isWeekend;
	}

	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public String toString() {
		return "" + year + (month < 10 ? ("0" + month) : month) + "" + (day < 10 ? ("0" + day) : day);
	}
	@Override
	public int compareTo(Calendar another) {
		// Compares the padded yyyyMMdd strings character by character, which matches date order
		// for four-digit years. A null argument sorts before this instance.
		return another==null?1:toString().compareTo(another.toString());
	}
}
