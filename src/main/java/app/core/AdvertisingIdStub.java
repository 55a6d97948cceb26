package app.core;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends BinderBase implements AdvertisingIdInterface
{
  public static AdvertisingIdInterface asInterface(IBinder paramIBinder)
  {
    // A null binder yields null.
    if (paramIBinder == null)
      return null;
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    // In the same process the local object is returned directly. Otherwise calls go through a
    // proxy.
    if ((localIInterface instanceof AdvertisingIdInterface))
      return (AdvertisingIdInterface)localIInterface;
    return new AdvertisingIdProxy(paramIBinder);
  }
}
