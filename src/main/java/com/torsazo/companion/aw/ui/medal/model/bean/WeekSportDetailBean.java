/*
 * Carries one week's sport totals as a Parcelable so it can pass between screens. fromSportWeek
 * copies a SportMonthBean week and tags it with its month, and the parcel constructor reads the
 * fields in the exact order writeToParcel writes them.
 */
package com.torsazo.companion.aw.ui.medal.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One week's sport totals within its month, as the medal detail screen shows them. Times are in
 * milliseconds; the medal is earned when completeHours reaches standardHours.
 */
public class WeekSportDetailBean implements Parcelable {
    public String month;
    public int weekNum;
    public long completeHours;
    public long standardHours;
    public String firstDate;
    public String lastDate;

    public WeekSportDetailBean() {
    }

    /**
     * Sets the month as given and copies the week's other five fields; a null week throws
     * NullPointerException.
     */
    public static WeekSportDetailBean fromSportWeek(String month, SportMonthBean.SportWeekBean week) {
        WeekSportDetailBean bean = new WeekSportDetailBean();
        bean.month = month;
        bean.weekNum = week.weekNum;
        bean.completeHours = week.completeHours;
        bean.standardHours = week.standardHours;
        bean.firstDate = week.firstDate;
        bean.lastDate = week.lastDate;
        return bean;
    }

    /**
     * Reads in the same order and types as writeToParcel; a new field must be added to both in the
     * same place, or later fields are read from the wrong position.
     */
    protected WeekSportDetailBean(Parcel in) {
        month = in.readString();
        weekNum = in.readInt();
        completeHours = in.readLong();
        standardHours = in.readLong();
        firstDate = in.readString();
        lastDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(month);
        dest.writeInt(weekNum);
        dest.writeLong(completeHours);
        dest.writeLong(standardHours);
        dest.writeString(firstDate);
        dest.writeString(lastDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeekSportDetailBean> CREATOR = new Creator<WeekSportDetailBean>() {
        @Override
        public WeekSportDetailBean createFromParcel(Parcel in) {
            return new WeekSportDetailBean(in);
        }

        @Override
        public WeekSportDetailBean[] newArray(int size) {
            return new WeekSportDetailBean[size];
        }
    };
}
