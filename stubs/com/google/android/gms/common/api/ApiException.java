/*
 * Stand-in for Google Play services' api.ApiException (11.x era; the Play services host can't be
 * had here): a failed API call, told by its status.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(Status status) {
        super(status.toString());
    }
}
