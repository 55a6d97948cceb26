/*
 * Wraps a binder with the location orientation-listener interface descriptor and passes both to
 * RemoteServiceProxy.
 */
package app.core;

import android.os.IBinder;

public final class DeviceOrientationListenerProxy extends RemoteServiceProxy implements DeviceOrientationListener
{
    public DeviceOrientationListenerProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.location.IDeviceOrientationListener");
    }
}
