/*
 * Stand-in for the rxwear fork's MobvoiAPIConnectionException (a vendor fork of RxWear, not
 * served): the error that ends a stream when the API client fails to connect.
 */
package com.patloew.rxwear;

import com.torsazo.android.common.ConnectionResult;

public class MobvoiAPIConnectionException extends Exception {

    public MobvoiAPIConnectionException(String detailMessage, ConnectionResult connectionResult) {
        super(detailMessage);
    }
}
