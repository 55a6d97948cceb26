/*
 * Rebuilds a zze from a Parcel whose payload is a run of tagged fields, each opened by an int
 * header. Fields are read until a precomputed end offset, that offset is checked, and the eight
 * collected values go to the zze constructor. newArray supplies typed arrays for the Parcelable
 * framework.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.internal.zzbfv;
import com.google.android.gms.phenotype.ExperimentTokens;

public final class ClearcutLogEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Field 8 may be absent, in which case the flag stays true, while every other field that
        // is left out stays null.
        boolean flag = true;
        // End position of this object's data; the loop reads headers until dataPosition reaches
        // it.
        int end = ParcelUtil.readObjectEnd(parcel);
        zzbfv internalData = null;
        byte[] bytes = null;
        int[] intArray = null;
        String[] stringArray = null;
        int[] secondIntArray = null;
        byte[][] byteArrays = null;
        ExperimentTokens[] experimentTokens = null;
        // Fields may arrive in any order, and if an id repeats, the later read overwrites the
        // earlier value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 2:
                    internalData = ParcelUtil.readParcelable(parcel, header, zzbfv.CREATOR);
                    break;
                case 3:
                    bytes = ParcelUtil.readByteArray(parcel, header);
                    break;
                case 4:
                    intArray = ParcelUtil.readIntArray(parcel, header);
                    break;
                case 5:
                    stringArray = ParcelUtil.readStringArray(parcel, header);
                    break;
                case 6:
                    secondIntArray = ParcelUtil.readIntArray(parcel, header);
                    break;
                case 7:
                    byteArrays = ParcelUtil.readByteArrayArray(parcel, header);
                    break;
                case 8:
                    flag = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 9:
                    experimentTokens = ParcelUtil.readTypedArray(parcel, header, ExperimentTokens.CREATOR);
                    break;
                // Unknown ids are skipped by their header, so data written with extra fields still
                // parses.
                default:
                    ParcelUtil.skipField(parcel, header);
                    break;
            }
        }
        ParcelUtil.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order, 2 through 9. The two int arrays (ids 4 and 6)
        // have the same type, so swapping them would still compile; keep this order.
        return new zze(internalData, bytes, intArray, stringArray, secondIntArray, byteArrays, flag, experimentTokens);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zze[size];
    }
}
