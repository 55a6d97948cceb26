package app.core;

import android.os.IBinder;

/**
 * The advertising-id service in another process, reached through its binder.
 */
public class AdvertisingIdProxy extends RemoteServiceProxy implements AdvertisingIdInterface {
    public AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
}
