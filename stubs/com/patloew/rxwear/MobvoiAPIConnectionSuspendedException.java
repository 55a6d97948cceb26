/*
 * Stand-in for the rxwear fork's MobvoiAPIConnectionSuspendedException (a vendor fork of RxWear,
 * not served): the error that ends a stream when the API client's connection is suspended.
 */
package com.patloew.rxwear;

public class MobvoiAPIConnectionSuspendedException extends Exception {

    public MobvoiAPIConnectionSuspendedException(int errorCause) {
        super("connection suspended, cause " + errorCause);
    }
}
