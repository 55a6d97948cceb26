package app.core;

import android.os.IInterface;

/**
 * The advertising-id service's remote interface (com.google.android.gms.ads.identifier.internal.
 * IAdvertisingIdService), as AdvertisingIdStub hands it out.
 */
public interface AdvertisingIdInterface extends IInterface {
}
