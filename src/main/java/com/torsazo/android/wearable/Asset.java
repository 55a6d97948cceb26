package com.torsazo.android.wearable;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.ParcelFileDescriptor;

/**
 * A blob sent with a data item. It is made from an open file descriptor whose content the
 * wearable service reads when the data item is put, or refers by its id (digest) to an asset the
 * data layer already keeps, as one read back from an item.
 */
public final class Asset implements Parcelable {
    private final ParcelFileDescriptor fd;
    private final String digest;

    private Asset(ParcelFileDescriptor fd, String digest) {
        this.fd = fd;
        this.digest = digest;
    }

    public static Asset createFromFd(ParcelFileDescriptor fd) {
        return new Asset(fd, null);
    }

    public static Asset createFromRef(String digest) {
        return new Asset(null, digest);
    }

    public ParcelFileDescriptor getFd() {
        return fd;
    }

    public String getDigest() {
        return digest;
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
        dest.writeString(digest);
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel source) {
            return new Asset(source.<ParcelFileDescriptor>readParcelable(ParcelFileDescriptor.class.getClassLoader()),
                    source.readString());
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };
}
