/*
 * Stand-in for Google Maps' RuntimeRemoteException (Google Play services 11.x era; maps is a
 * service that can't be had here): the unchecked wrapper of a RemoteException from a map
 * delegate.
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
