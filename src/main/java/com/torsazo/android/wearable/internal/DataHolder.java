/*
 * Carries a wearable query's status code, metadata Bundle and row Bundles across a binder:
 * writeToParcel flattens the three values and CREATOR rebuilds a DataHolder from them in the same
 * order.
 */
package com.torsazo.android.wearable.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a query answered by the wearable service (one Bundle a row), with the status code of
 * the query and its metadata.
 */
public final class DataHolder implements Parcelable {
    private final int statusCode;
    private final Bundle metadata;
    private final List<Bundle> rows;

    public DataHolder(int statusCode, Bundle metadata, List<Bundle> rows) {
        this.statusCode = statusCode;
        this.metadata = metadata;
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status, metadata, rows is also the read order in createFromParcel, so changing one side
        // alone misreads every value after the change.
        dest.writeInt(statusCode);
        dest.writeBundle(metadata);
        dest.writeTypedList(rows);
    }

    public static final Creator<DataHolder> CREATOR = new Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel source) {
            int statusCode = source.readInt();
            // The class loader lets the metadata Bundle rebuild custom Parcelable values; the rows
            // go into a new list.
            Bundle metadata = source.readBundle(DataHolder.class.getClassLoader());
            List<Bundle> rows = new ArrayList<>();
            source.readTypedList(rows, Bundle.CREATOR);
            return new DataHolder(statusCode, metadata, rows);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };
}
