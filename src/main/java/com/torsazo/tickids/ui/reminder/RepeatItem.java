/*
 * Carries a display label and an integer repeat type as one Parcelable value, so it can be passed
 * between screens as an Intent extra. writeToParcel writes the label and then the type, and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * equals and hashCode both use label and repeatType, which keeps equal items hashing alike.
 */
package com.torsazo.tickids.ui.reminder;

import android.os.Parcel;
import android.os.Parcelable;

class RepeatItem implements Parcelable {
    public static final Parcelable.Creator<RepeatItem> CREATOR = new Parcelable.Creator<RepeatItem>() {
        @Override
        public RepeatItem createFromParcel(Parcel source) {
            return new RepeatItem(source);
        }

        @Override
        public RepeatItem[] newArray(int size) {
            return new RepeatItem[size];
        }
    };
    public String label;
    public int repeatType;

    public RepeatItem(String label, int repeatType) {
        this.label = label;
        this.repeatType = repeatType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RepeatItem that = (RepeatItem) o;

        // A null label matches only another null label; non-null labels compare with
        // String.equals.
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        return repeatType == that.repeatType;

    }

    @Override
    public int hashCode() {
        int result = label != null ? label.hashCode() : 0;
        // Combines the label hash (0 when the label is null) with the type by multiplying by 31,
        // e.g. a null label with type 2 gives 31 * 0 + 2 = 2.
        result = 31 * result + repeatType;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(repeatType);
    }

    public RepeatItem(Parcel in) {
        label = in.readString();
        repeatType = in.readInt();
    }
}
