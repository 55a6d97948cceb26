/*
 * Turns a binder for the advertising ID service into the interface. Null gives null, and an object
 * in the same process is returned as is. Any other binder is wrapped in a proxy.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends BinderBase implements AdvertisingIdInterface
{
  public static AdvertisingIdInterface asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    if ((localInterface instanceof AdvertisingIdInterface))
      return (AdvertisingIdInterface)localInterface;
    return new AdvertisingIdProxy(binder);
  }
}
