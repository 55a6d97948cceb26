/*
 * Stand-in for the Google Play services 11.x internal out-of-space exception of its protobuf
 * writer (not served): thrown when a write needs more room than the output buffer has left.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public class zzfll extends IOException {

    public zzfll(int position, int limit) {
        super("output buffer full at position " + position + " of limit " + limit);
    }
}
