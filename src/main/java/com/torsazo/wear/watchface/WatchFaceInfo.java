package com.torsazo.wear.watchface;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One watch face installed on the watch, as the watch reports it and as the phone sends it back
 * when the user hides, shows or deletes it: its component, name, place in the list, visibility
 * and, for a face that can be configured from the phone, the configuration action.
 */
public class WatchFaceInfo implements Parcelable {
    public static final int VISIBILITY_VISIBLE = 0;
    public static final int VISIBILITY_INVISIBLE = 1;
    public static final int VISIBILITY_DELETED = 2;

    /** A face shipped inside a watch app (removed on the watch), see WatchFaceTypeUtils. */
    public static final int TYPE_PACKAGE = 0;
    public static final int TYPE_APP = 1;

    public ComponentName mComponentName;
    public String mDisplayName;
    public int mVisibility;
    public int sortPosition;
    public boolean isConfigable;
    public String mConfigAction;
    public int mType;

    public WatchFaceInfo() {
    }

    protected WatchFaceInfo(Parcel in) {
        mComponentName = in.readParcelable(ComponentName.class.getClassLoader());
        mDisplayName = in.readString();
        mVisibility = in.readInt();
        sortPosition = in.readInt();
        isConfigable = in.readInt() != 0;
        mConfigAction = in.readString();
        mType = in.readInt();
    }

    public boolean isDeleted() {
        return mVisibility == VISIBILITY_DELETED;
    }

    public boolean isInvisible() {
        return mVisibility == VISIBILITY_INVISIBLE;
    }

    public boolean matchesComponent(ComponentName name) {
        return mComponentName != null && mComponentName.equals(name);
    }

    /** The key the watch and the phone name this face by: its flattened component. */
    public String getUniqSequence() {
        return mComponentName == null ? "" : mComponentName.flattenToString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WatchFaceInfo && getUniqSequence().equals(((WatchFaceInfo) o).getUniqSequence());
    }

    @Override
    public int hashCode() {
        return getUniqSequence().hashCode();
    }

    @Override
    public String toString() {
        return "WatchFaceInfo{" + getUniqSequence() + ", " + mDisplayName + ", visibility=" + mVisibility + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mComponentName, flags);
        dest.writeString(mDisplayName);
        dest.writeInt(mVisibility);
        dest.writeInt(sortPosition);
        dest.writeInt(isConfigable ? 1 : 0);
        dest.writeString(mConfigAction);
        dest.writeInt(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WatchFaceInfo> CREATOR = new Creator<WatchFaceInfo>() {
        @Override
        public WatchFaceInfo createFromParcel(Parcel in) {
            return new WatchFaceInfo(in);
        }

        @Override
        public WatchFaceInfo[] newArray(int size) {
            return new WatchFaceInfo[size];
        }
    };
}
