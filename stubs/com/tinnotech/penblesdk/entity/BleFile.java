/*
 * Stand-in for the Tinnotech pen BLE SDK's BleFile (vendor SDK, not served; the recorder can't be had):
 * one recording listed by the recorder. Its time is the recording's start in seconds, which also names
 * the file. Minified names in callers: e() = getTime(), c() = getSize(), d() = getChannels().
 */
package com.tinnotech.penblesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BleFile implements Parcelable {
    private final long time;
    private final long size;
    private final int channels;

    public BleFile(long time, long size, int channels) {
        this.time = time;
        this.size = size;
        this.channels = channels;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public int getChannels() {
        return channels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeLong(size);
        dest.writeInt(channels);
    }

    public static final Creator<BleFile> CREATOR = new Creator<BleFile>() {
        @Override
        public BleFile createFromParcel(Parcel in) {
            return new BleFile(in.readLong(), in.readLong(), in.readInt());
        }

        @Override
        public BleFile[] newArray(int size) {
            return new BleFile[size];
        }
    };
}
