package com.torsazo.assistant.mcu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm of the lite watch: its time, the hour and minute picked, and a flag for each day of
 * the week it repeats on.
 */
public class AlarmBean implements Parcelable {

    public long alarmTime;
    public boolean[] weekChecked;
    public int hour;
    public int minute;

    public AlarmBean() {
    }

    protected AlarmBean(Parcel in) {
        alarmTime = in.readLong();
        weekChecked = in.createBooleanArray();
        hour = in.readInt();
        minute = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(alarmTime);
        dest.writeBooleanArray(weekChecked);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmBean> CREATOR = new Creator<AlarmBean>() {
        @Override
        public AlarmBean createFromParcel(Parcel in) {
            return new AlarmBean(in);
        }

        @Override
        public AlarmBean[] newArray(int size) {
            return new AlarmBean[size];
        }
    };
}
