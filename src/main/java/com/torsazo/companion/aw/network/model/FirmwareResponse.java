/*
 * Carries a firmware check's reply: an error code and a list of NewVersion entries, each pairing a
 * device id with a version string. Only NewVersion is Parcelable, so single entries can travel in
 * Intents or Bundles; the outer response has no parcel form.
 */
package com.torsazo.companion.aw.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The firmware versions newer than what the asked devices run, one per device.
 */
public class FirmwareResponse {
    public int errCode;
    /**
     * Starts as an empty list, so a freshly built response can be iterated without a null check.
     */
    public ArrayList<NewVersion> newVersionList = new ArrayList<>();

    @Override
    public String toString() {
        return "FirmwareResponse{errCode=" + errCode + ", newVersionList=" + newVersionList + '}';
    }

    /**
     * A newer firmware version for the device with this id.
     */
    public static class NewVersion implements Parcelable {
        public int id;
        public String version;

        public NewVersion() {
        }

        /**
         * Reads in the order writeToParcel writes, the int id then the string version; changing
         * one side alone misreads the parcel.
         */
        protected NewVersion(Parcel in) {
            id = in.readInt();
            version = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(version);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NewVersion> CREATOR = new Creator<NewVersion>() {
            @Override
            public NewVersion createFromParcel(Parcel in) {
                return new NewVersion(in);
            }

            @Override
            public NewVersion[] newArray(int size) {
                return new NewVersion[size];
            }
        };

        @Override
        public String toString() {
            return "NewVersion{id=" + id + ", version=" + version + '}';
        }
    }
}
