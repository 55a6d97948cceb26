/*
 * Holds one calendar event row and moves it between a database Cursor and a Parcel. Cursor rows
 * are read by the fixed positions in the PROJECTION_*_INDEX constants rather than by column name.
 * writeToParcel and readFromParcel must keep the same field order and the same ParcelableUtils
 * helpers for strings and booleans, and both CREATOR and loadFromParcel route into readFromParcel.
 * Equality and hash code use only the event id, so events with equal ids collapse into one entry
 * in sets and maps.
 */
package com.torsazo.ticwear.apps.calendar;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.torsazo.wear.util.ParcelableUtils;

import java.io.Serializable;
import java.util.List;

public class CalEvent implements Parcelable, Serializable {

    /**
     * Column positions in the cursor row read by generateEventFromCursor; each read below uses one
     * of these, so a change to the query's column order must be matched here.
     */
    private static final int PROJECTION_ALL_DAY_INDEX = 2;
    private static final int PROJECTION_COLOR_INDEX = 3;
    private static final int PROJECTION_DESC_INDEX = 10;
    private static final int PROJECTION_END_INDEX = 7;
    private static final int PROJECTION_HAS_ALARM_INDEX = 5;
    private static final int PROJECTION_ID_INDEX = 4;
    private static final int PROJECTION_LOCATION_INDEX = 1;
    private static final int PROJECTION_RDATE_INDEX = 9;
    private static final int PROJECTION_RRULE_INDEX = 8;
    private static final int PROJECTION_SATRT_INDEX = 6;
    private static final int PROJECTION_TITLE_INDEX = 0;
    private static final int PROJECTION_SYNC_ID_INDEX = 11;
    private static final int PROJECTION_ORIGINAL_ID_INDEX = 12;
    private static final int PROJECTION_ORIGINAL_SYNC_ID_INDEX = 13;
    private static final int PROJECTION_ORIGINAL_INSTANCE_TIME_INDEX = 14;
    private static final int PROJECTION_ORIGINAL_ALL_DAY_INDEX = 15;
    private static final int PROJECTION_GUESTS_CAN_MODIFY_INDEX = 16;
    private static final int PROJECTION_GUESTS_CAN_INVITE_OTHERS_INDEX = 17;
    private static final int PROJECTION_GUESTS_CAN_SEE_GUESTS_INDEX = 18;
    private static final int PROJECTION_ORGANIZER_INDEX = 19;
    private static final int PROJECTION_TIMEZONE_INDEX = 20;

    private static final String TAG = "CalendarInstance";

    private static final long serialVersionUID = 1L;

    public boolean allday;

    public int color;

    public long dtend;

    public long dtstart;

    public boolean hasalarm;

    public long id;

    public boolean isRepeat;

    public String desc;
    public String location;
    public String organizer;
    public String originalAllDay;
    public String originalId;
    public String originalInstanceTime;
    public String originalSyncId;
    public String rdate;
    public String rrule;
    public String syncId;
    public String timezone;
    public String title;

    public boolean guestCanModify;

    public boolean guestCanInviteOthers;

    public boolean guestCanSeeOthers;

    public static final String[] EVENT_PROJECTION = {"_id", "calendar_id", "organizer", "title", "eventLocation",
            "description", "eventColor", "dtstart", "dtend", "eventTimezone", "eventEndTimezone", "duration", "allDay",
            "rrule", "rdate", "exdate", "exrule", "original_id", "original_sync_id", "originalInstanceTime",
            "originalAllDay", "accessLevel", "availability", "guestsCanModify", "guestsCanSeeGuests",
            "guestsCanInviteOthers", "customAppPackage", "customAppUri", "uid2445", "eventStatus", "lastSynced",
            "lastDate", "isOrganizer"};

    public static final int JELLY_BEAN = 16;

    /**
     * Rebuilds an event by creating an empty instance and filling it through loadFromParcel, so
     * the read order is defined only in readFromParcel.
     */
    public static final Parcelable.Creator<CalEvent> CREATOR = new Parcelable.Creator<CalEvent>() {
        @Override
        public CalEvent createFromParcel(Parcel source) {
            CalEvent event = new CalEvent();
            CalEvent.loadFromParcel(event, source);
            return event;
        }

        @Override
        public CalEvent[] newArray(int size) {
            return new CalEvent[size];
        }
    };

    public static void loadFromParcel(CalEvent calEvent, Parcel parcel) {
        calEvent.readFromParcel(parcel);
    }

    /**
     * Appends one CalEvent per cursor row to the caller's list and never clears it, so existing
     * entries stay. A null cursor or null list is logged and ignored, and an empty cursor adds
     * nothing.
     */
    public static void buildEventsFromCursor(List<CalEvent> events, Cursor cursor) {

        if (cursor == null || events == null) {
            Log.e(TAG, "buildEventsFromCursor: null cursor or null events list!");
            return;
        }

        final int count = cursor.getCount();

        if (count == 0) {
            return;
        }

        // Rewinds to before the first row so the loop visits every row even if the cursor was
        // already moved; without it, rows before the current position would be skipped.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            CalEvent event = generateEventFromCursor(cursor);
            events.add(event);
        }
    }

    /**
     * Copies the current row into a new event without moving the cursor, so the caller must have
     * positioned the cursor on a row.
     */
    public static CalEvent generateEventFromCursor(Cursor cursor) {
        CalEvent calEvent = new CalEvent();
        calEvent.id = cursor.getLong(PROJECTION_ID_INDEX);
        calEvent.title = cursor.getString(PROJECTION_TITLE_INDEX);
        calEvent.location = cursor.getString(PROJECTION_LOCATION_INDEX);
        calEvent.desc = cursor.getString(PROJECTION_DESC_INDEX);
        // Integer flag columns become booleans by comparison with zero, so any non-zero value
        // reads as true.
        calEvent.allday = cursor.getInt(PROJECTION_ALL_DAY_INDEX) != 0;
        calEvent.organizer = cursor.getString(PROJECTION_ORGANIZER_INDEX);
        calEvent.guestCanModify = cursor.getInt(PROJECTION_GUESTS_CAN_INVITE_OTHERS_INDEX) != 0;

        // A null or empty title is replaced with the empty string, so title is never null after
        // this method.
        if (TextUtils.isEmpty(calEvent.title)) {
            calEvent.title = "";
        }

        // A null color column leaves color at its default of 0 instead of taking whatever getInt
        // returns for null.
        if (!cursor.isNull(PROJECTION_COLOR_INDEX)) {
            calEvent.color = cursor.getInt(PROJECTION_COLOR_INDEX);
        }

        calEvent.dtstart = cursor.getLong(PROJECTION_SATRT_INDEX);
        calEvent.dtend = cursor.getLong(PROJECTION_END_INDEX);
        calEvent.hasalarm = cursor.getInt(PROJECTION_HAS_ALARM_INDEX) != 0;

        final String rrule = cursor.getString(PROJECTION_RRULE_INDEX);
        final String rdate = cursor.getString(PROJECTION_RDATE_INDEX);
        // An event counts as repeating when either the recurrence rule or the recurrence date is
        // non-empty; for example, rrule null and rdate non-empty gives true. The raw strings are
        // only tested here and are not stored in the rrule and rdate fields.
        calEvent.isRepeat = !TextUtils.isEmpty(rrule) || !TextUtils.isEmpty(rdate);

        calEvent.originalId = cursor.getString(PROJECTION_ORIGINAL_ID_INDEX);
        calEvent.syncId = cursor.getString(PROJECTION_SYNC_ID_INDEX);
        calEvent.originalSyncId = cursor.getString(PROJECTION_ORIGINAL_SYNC_ID_INDEX);
        calEvent.originalInstanceTime = cursor.getString(PROJECTION_ORIGINAL_INSTANCE_TIME_INDEX);
        calEvent.originalAllDay = cursor.getString(PROJECTION_ORIGINAL_ALL_DAY_INDEX);

        // Unlike the flags above, these treat only the value 1 as true, so a stored 2 would read
        // as false.
        calEvent.guestCanModify = cursor.getInt(PROJECTION_GUESTS_CAN_MODIFY_INDEX) == 1;
        calEvent.guestCanInviteOthers = cursor.getInt(PROJECTION_GUESTS_CAN_INVITE_OTHERS_INDEX) == 1;
        calEvent.guestCanSeeOthers = cursor.getInt(PROJECTION_GUESTS_CAN_SEE_GUESTS_INDEX) == 1;
        calEvent.timezone = cursor.getString(PROJECTION_TIMEZONE_INDEX);

        return calEvent;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The parcel carries no field
     * tags, so reordering, adding or removing a field on one side shifts every later read.
     */
    public final void readFromParcel(Parcel parcel) {
        this.id = parcel.readLong();
        this.color = parcel.readInt();
        this.title = parcel.readString();
        this.location = parcel.readString();
        this.desc = parcel.readString();
        this.allday = ParcelableUtils.readBool(parcel);
        this.dtstart = parcel.readLong();
        this.dtend = parcel.readLong();
        this.rrule = parcel.readString();
        this.hasalarm = ParcelableUtils.readBool(parcel);
        this.rdate = parcel.readString();
        this.syncId = parcel.readString();
        this.originalId = parcel.readString();
        this.originalSyncId = parcel.readString();
        this.originalInstanceTime = parcel.readString();
        this.originalAllDay = parcel.readString();
        this.guestCanModify = ParcelableUtils.readBool(parcel);
        this.guestCanInviteOthers = ParcelableUtils.readBool(parcel);
        this.guestCanSeeOthers = ParcelableUtils.readBool(parcel);
        this.organizer = parcel.readString();
        this.isRepeat = ParcelableUtils.readBool(parcel);
        this.timezone = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (that != null) {
            if (this == that) {
                return true;
            }

            if (that instanceof CalEvent && ((CalEvent) that).id == this.id) {
                return true;
            }
        }

        return super.equals(that);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same formula as
        // Long.hashCode, which keeps it consistent with equals. For example, id 0x100000002 hashes
        // to 3.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.color);
        ParcelableUtils.writeString(dest, this.title);
        ParcelableUtils.writeString(dest, this.location);
        ParcelableUtils.writeString(dest, this.desc);
        ParcelableUtils.writeBool(dest, this.allday);
        dest.writeLong(this.dtstart);
        dest.writeLong(this.dtend);
        ParcelableUtils.writeString(dest, this.rrule);
        ParcelableUtils.writeBool(dest, this.hasalarm);
        ParcelableUtils.writeString(dest, this.rdate);
        ParcelableUtils.writeString(dest, this.syncId);
        ParcelableUtils.writeString(dest, this.originalId);
        ParcelableUtils.writeString(dest, this.originalSyncId);
        ParcelableUtils.writeString(dest, this.originalInstanceTime);
        ParcelableUtils.writeString(dest, this.originalAllDay);
        ParcelableUtils.writeBool(dest, this.guestCanModify);
        ParcelableUtils.writeBool(dest, this.guestCanInviteOthers);
        ParcelableUtils.writeBool(dest, this.guestCanSeeOthers);
        ParcelableUtils.writeString(dest, this.organizer);
        ParcelableUtils.writeBool(dest, this.isRepeat);
        ParcelableUtils.writeString(dest, this.timezone);
    }
}
