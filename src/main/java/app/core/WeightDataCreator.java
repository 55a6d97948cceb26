/*
 * Lets the Parcelable machinery rebuild WeightData_A3 objects: createFromParcel hands the parcel
 * to a WeightData_A3 constructor with null as second argument.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrovia.ble.bean.WeightData_A3;

public class WeightDataCreator implements Parcelable.Creator<WeightData_A3> {

    @Override
    public WeightData_A3 createFromParcel(Parcel source) {
        return new WeightData_A3(source, null);
    }

    @Override
    public WeightData_A3[] newArray(int size) {
        return new WeightData_A3[size];
    }
}
