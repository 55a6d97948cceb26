/*
 * Stand-in for the rxwear fork's StatusException (a vendor fork of RxWear, not served): the error
 * that ends a stream when a wearable API call answers with a failed status.
 */
package com.patloew.rxwear;

import com.torsazo.android.common.api.Status;

public class StatusException extends Exception {

    public StatusException(Status status) {
        super(status.toString());
    }
}
