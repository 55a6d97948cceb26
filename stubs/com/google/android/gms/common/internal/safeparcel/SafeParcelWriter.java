/*
 * Stand-in for the Google Play services safe-parcel writer (GMS is not served at the 11.x version
 * the code uses). It writes the field-tagged format that app.core.ParcelReader reads: each field
 * has an int header (field id in the low 16 bits, size in the high 16 bits, 0xFFFF meaning that
 * the size follows as an int), and an object is one field of id 0x4F45 around its fields.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class SafeParcelWriter {
    private static final int OBJECT_HEADER = 0x4F45;

    private SafeParcelWriter() {
    }

    private static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** Writes a header whose size is filled in by {@link #finishVariableData}; returns its start. */
    private static int beginVariableData(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishVariableData(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static int beginObjectHeader(Parcel parcel) {
        return beginVariableData(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishVariableData(parcel, start);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        writeHeader(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void writeDouble(Parcel parcel, int id, double value) {
        writeHeader(parcel, id, 8);
        parcel.writeDouble(value);
    }

    /** A null value is written as an empty field, which the reader reads back as null. */
    private static boolean writeNull(Parcel parcel, int id, Object value) {
        // In this stub every write method puts a null down as an empty field, whereas the Play
        // services writer takes an extra writeNull flag and writes nothing at all for a null when
        // that flag is false.
        if (value == null) {
            writeHeader(parcel, id, 0);
            return true;
        }
        return false;
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeString(value);
        finishVariableData(parcel, start);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeStringArray(value);
        finishVariableData(parcel, start);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeStrongBinder(value);
        finishVariableData(parcel, start);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeBundle(value);
        finishVariableData(parcel, start);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeByteArray(value);
        finishVariableData(parcel, start);
    }

    public static void writeByteArrayArray(Parcel parcel, int id, byte[][] value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeInt(value.length);
        for (byte[] item : value) {
            parcel.writeByteArray(item);
        }
        finishVariableData(parcel, start);
    }

    public static void writeIntArray(Parcel parcel, int id, int[] value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeIntArray(value);
        finishVariableData(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        int start = beginVariableData(parcel, id);
        value.writeToParcel(parcel, flags);
        finishVariableData(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        // Items go out through Parcel's own typed-array writing, with no size before each item;
        // the Play services writer writes the count, then each non-null item behind its own size.
        int start = beginVariableData(parcel, id);
        parcel.writeTypedArray(value, flags);
        finishVariableData(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> value) {
        if (writeNull(parcel, id, value)) {
            return;
        }
        // The list goes out the same way, through Parcel's typed-list writing with no per-item
        // size.
        int start = beginVariableData(parcel, id);
        parcel.writeTypedList(value);
        finishVariableData(parcel, start);
    }
}
