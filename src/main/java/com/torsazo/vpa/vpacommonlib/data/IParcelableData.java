/*
 * Marker interface: a Parcelable type tagged with a generic DATA parameter it never uses.
 */
package com.torsazo.vpa.vpacommonlib.data;

import android.os.Parcelable;

public interface IParcelableData<DATA> extends Parcelable {

}
