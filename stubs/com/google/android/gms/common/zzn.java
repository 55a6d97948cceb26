/*
 * Stand-in for Google Play services' parcelled package-check request (11.x internal class zzn; the
 * Play services host can't be had here). A plain holder of the package name, the certificate
 * binder and the flag.
 */
package com.google.android.gms.common;

import android.os.IBinder;

public class zzn {
    public final String packageName;
    public final IBinder certificateBinder;
    public final boolean allowTestKeys;

    public zzn(String packageName, IBinder certificateBinder, boolean allowTestKeys) {
        this.packageName = packageName;
        this.certificateBinder = certificateBinder;
        this.allowTestKeys = allowTestKeys;
    }
}
