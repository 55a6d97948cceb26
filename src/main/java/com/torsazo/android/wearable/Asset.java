package com.torsazo.android.wearable;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.ParcelFileDescriptor;

/**
 * A blob sent with a data item. It is made from an open file descriptor whose content the
 * wearable service reads when the data item is put.
 */
public final class Asset implements Parcelable {
    private final ParcelFileDescriptor fd;

    private Asset(ParcelFileDescriptor fd) {
        this.fd = fd;
    }

    public static Asset createFromFd(ParcelFileDescriptor fd) {
        return new Asset(fd);
    }

    public ParcelFileDescriptor getFd() {
        return fd;
    }

    @Override
    public String toString() {
        return "Asset[@" + Integer.toHexString(hashCode()) + ", fd=" + fd + "]";
    }

    @Override
    public int describeContents() {
        return Parcelable.CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fd, flags);
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel source) {
            return new Asset(source.<ParcelFileDescriptor>readParcelable(ParcelFileDescriptor.class.getClassLoader()));
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
