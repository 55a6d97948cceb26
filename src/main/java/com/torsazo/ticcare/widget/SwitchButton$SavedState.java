/*
 * View state for saving and restoring two CharSequence texts. They are written after the base
 * state, and the Parcel constructor reads them back in the same order.
 */
package com.torsazo.ticcare.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

class SwitchButton$SavedState extends View.BaseSavedState {
    /**
     * The Android parcel system uses this creator to rebuild the state through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SwitchButton$SavedState> CREATOR = new Parcelable.Creator<SwitchButton$SavedState>() {
        @Override
        public SwitchButton$SavedState createFromParcel(Parcel in) {
            return new SwitchButton$SavedState(in);
        }

        @Override
        public SwitchButton$SavedState[] newArray(int size) {
            return new SwitchButton$SavedState[size];
        }
    };
    public CharSequence firstText;
    public CharSequence secondText;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The order firstText then secondText must match the reads in the Parcel constructor, or
        // the texts come back swapped or the parcel misreads.
        TextUtils.writeToParcel(this.firstText, out, flags);
        TextUtils.writeToParcel(this.secondText, out, flags);
    }

    public SwitchButton$SavedState(Parcel in) {
        super(in);
        this.firstText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.secondText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }
}
