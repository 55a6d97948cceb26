/*
 * Keeps a call's outcome as an int code plus an optional message, and moves it between processes
 * through a Parcel. Two statuses are equal only when both their code and their message match, so
 * the same code with different messages gives different statuses. writeToParcel writes the code
 * and then the message, and CREATOR reads them back in that order.
 */
package com.torsazo.android.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The status of a call: a code (0 and below mean success) and an optional message. It is also a
 * Result of its own, so calls that return nothing else hand back a Status.
 */
public final class Status implements Result, Parcelable {
    public static final int SUCCESS = 0;

    /**
     * Shared success status with no message. equals compares by value, so ST_SUCCESS.equals(new
     * Status(0)) is true.
     */
    public static final Status ST_SUCCESS = new Status(SUCCESS);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        // Any code at or below zero counts as success. For example, -1 gives true and 1 gives
        // false.
        return statusCode <= SUCCESS;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Status)) {
            return false;
        }
        Status other = (Status) o;
        // The message comparison handles null: two null messages count as equal, but a null and a
        // non-null message do not.
        return statusCode == other.statusCode
                && (statusMessage == null ? other.statusMessage == null : statusMessage.equals(other.statusMessage));
    }

    @Override
    public int hashCode() {
        // For example, code 7 with a null message hashes to 217.
        return 31 * statusCode + (statusMessage == null ? 0 : statusMessage.hashCode());
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        // This write order must match the reads in createFromParcel.
        dest.writeString(statusMessage);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source.readInt(), source.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
