/*
 * Computes the pixel sizes once in the constructor from the system display metrics, turning sp and
 * dp values into whole pixels, and fixes the colours and the week start as constants; the getters
 * only hand these back. The constructor also builds today's date from java.util.Calendar and makes
 * it the first selection. The year view class is loaded by name only when asked for.
 */
package com.torsazo.tickids.ui.calendarview;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Look and layout of the month grids: text sizes and colours in pixels and ARGB, the week start
 * (java.util.Calendar.SUNDAY or MONDAY), today and the selected day, and optionally the class
 * of a custom year view.
 */
public class CalendarConfig {
    private final int dayTextSize;
    /**
     * Opaque ARGB: the top byte FF is full alpha.
     */
    private final int dayTextColor = 0xFF333333;
    /**
     * Today and the selection share one colour.
     */
    private final int todayTextColor = 0xFF1EC8A0;
    private final int selectedColor = 0xFF1EC8A0;
    private final int monthTitleTextSize;
    private final int monthTitleTextColor = 0xFF333333;
    private final int weekTextSize;
    private final int weekTextColor = 0xFF999999;
    private final int monthTitleTopPadding;
    private final int monthTitleHeight;
    private final int weekBarMarginTop;
    private final int weekBarHeight;
    private final int horizontalPadding;
    private final int weekStart = java.util.Calendar.SUNDAY;
    private final Calendar currentDate;
    private String yearViewClassName;

    /**
     * Starts as the same object as currentDate, so a change made through either is seen through
     * both until this is replaced.
     */
    public Calendar selectedCalendar;

    public CalendarConfig() {
        // The system metrics, not those of any app or activity resources.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        dayTextSize = sp(metrics, 14);
        monthTitleTextSize = sp(metrics, 16);
        weekTextSize = sp(metrics, 12);
        monthTitleTopPadding = dp(metrics, 8);
        monthTitleHeight = dp(metrics, 40);
        weekBarMarginTop = dp(metrics, 4);
        weekBarHeight = dp(metrics, 32);
        horizontalPadding = dp(metrics, 12);
        currentDate = today();
        selectedCalendar = currentDate;
    }

    private static int sp(DisplayMetrics metrics, float value) {
        // Truncates; for example 14 sp at a scaled density of 2.75 gives 38.5, stored as 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
    }

    private static int dp(DisplayMetrics metrics, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar calendar = new Calendar();
        calendar.setYear(now.get(java.util.Calendar.YEAR));
        // java.util.Calendar months start at 0, so January becomes 1.
        calendar.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week runs from 0 to 6.
        calendar.setWeek(now.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        calendar.setCurrentDay(true);
        calendar.setCurrentMonth(true);
        return calendar;
    }

    public int getDayTextSize() {
        return dayTextSize;
    }

    public int getDayTextColor() {
        return dayTextColor;
    }

    public int getTodayTextColor() {
        return todayTextColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getMonthTitleTextSize() {
        return monthTitleTextSize;
    }

    public int getMonthTitleTextColor() {
        return monthTitleTextColor;
    }

    public int getWeekTextSize() {
        return weekTextSize;
    }

    public int getWeekTextColor() {
        return weekTextColor;
    }

    public int getMonthTitleTopPadding() {
        return monthTitleTopPadding;
    }

    public int getMonthTitleHeight() {
        return monthTitleHeight;
    }

    public int getWeekBarMarginTop() {
        return weekBarMarginTop;
    }

    /**
     * 0 or less hides the week titles.
     */
    public int getWeekBarHeight() {
        return weekBarHeight;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public int getWeekStart() {
        return weekStart;
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    /**
     * Empty means the default year view.
     */
    public String getYearViewClassName() {
        return yearViewClassName;
    }

    public Class<?> getYearViewClass() throws ClassNotFoundException {
        // Both null and "" give null, meaning the default year view.
        if (TextUtils.isEmpty(yearViewClassName)) {
            return null;
        }
        // An unknown name throws ClassNotFoundException, which is passed to the caller.
        return Class.forName(yearViewClassName);
    }
}
