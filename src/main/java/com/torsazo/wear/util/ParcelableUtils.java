package com.torsazo.wear.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers shared by the watch messages.
 */
public final class ParcelableUtils {

    private ParcelableUtils() {
    }

    /**
     * The parcelable's flattened bytes, for sending as a message payload.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Written as an int, 1 for true and 0 for false.
     */
    public static void writeBool(Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    public static boolean readBool(Parcel in) {
        return in.readInt() != 0;
    }

    /**
     * Same layout as Parcel.writeString, so Parcel.readString reads it back; null is kept.
     */
    public static void writeString(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static void writeValue(Parcel dest, Object value) {
        dest.writeValue(value);
    }

    /**
     * Parcelable values are created with this class's loader, which also loads the app's classes.
     */
    public static Object readValue(Parcel in) {
        return in.readValue(ParcelableUtils.class.getClassLoader());
    }
}
