/*
 * Stand-in for Google Play services' wearable DataApi (11.x era; the Play services host and the
 * watch behind it can't be had here): the result of opening an asset's file descriptor.
 */
package com.google.android.gms.wearable;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;

public interface DataApi {

    /** An asset's file descriptor, with the call's status; release() closes it. */
    interface GetFdForAssetResult {
        ParcelFileDescriptor getFd();

        Status getStatus();

        void release();
    }
}
