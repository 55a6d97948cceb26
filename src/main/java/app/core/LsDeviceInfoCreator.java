/*
 * Parcelable creator that rebuilds an LsDeviceInfo from a Parcel through its two-argument
 * constructor, passing null as the second argument, and allocates arrays of that type.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrovia.ble.bean.LsDeviceInfo;

public class LsDeviceInfoCreator
        implements Parcelable.Creator {
    @Override
    public LsDeviceInfo createFromParcel(Parcel source) {
        return new LsDeviceInfo(source, null);
    }

    @Override
    public LsDeviceInfo[] newArray(int size) {
        return new LsDeviceInfo[size];
    }
}
