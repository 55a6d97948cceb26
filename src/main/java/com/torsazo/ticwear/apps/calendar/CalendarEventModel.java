/*
 * Bundles an event with its reminder list so both travel in one Parcel. Both fields go through
 * ParcelableUtils.writeValue and are read back with readValue in write order, event first and then
 * reminders; CREATOR starts from a null event and fills both fields from the parcel.
 */
package com.torsazo.ticwear.apps.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.wear.util.ParcelableUtils;

import java.util.ArrayList;

public class CalendarEventModel implements Parcelable {

    public static final Parcelable.Creator<CalendarEventModel> CREATOR = new Parcelable.Creator<CalendarEventModel>() {
        @Override
        public CalendarEventModel createFromParcel(Parcel source) {
            CalendarEventModel model = new CalendarEventModel(null);
            model.readFromParcel(source);
            return model;
        }

        @Override
        public CalendarEventModel[] newArray(int size) {
            return new CalendarEventModel[size];
        }
    };

    public CalEvent event;

    public ArrayList<Reminder> reminders;

    public CalendarEventModel(CalEvent event) {
        this.event = event;
    }

    /**
     * Builds a new one-entry list holding a single reminder at 5 minutes. It does not assign the
     * reminders field, so the caller must store the result.
     */
    public ArrayList<Reminder> createDefaultReminders() {
        ArrayList<Reminder> reminders = new ArrayList<>();
        Reminder reminder = new Reminder();
        reminder.minutes = 5;
        reminders.add(reminder);
        return reminders;
    }

    public void readFromParcel(Parcel source) {
        // Casts back the values written by writeToParcel, in the same order. The unchecked cast on
        // reminders relies on the writer having stored an ArrayList of Reminder.
        event = (CalEvent) ParcelableUtils.readValue(source);
        reminders = (ArrayList<Reminder>) ParcelableUtils.readValue(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtils.writeValue(dest, event);
        ParcelableUtils.writeValue(dest, reminders);
    }
}
