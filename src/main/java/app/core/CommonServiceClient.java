/*
 * Connects to a bound Google Play services common service. It gives the base client the start
 * action and the interface descriptor, and turns a service binder into the interface object
 * callers use.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CommonServiceClient extends BaseServiceClient {

    public CommonServiceClient(Context context, Looper looper, ClientSettings settings,
                               com.google.android.gms.common.api.c.b connectionCallbacks,
                               com.google.android.gms.common.api.c.c_2 onConnectionFailedListener) {
        super(context, looper, 39, settings, connectionCallbacks, onConnectionFailedListener);
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.service.START";
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.ICommonService";
    }

    @Override
    public final IInterface createServiceInterface(IBinder service) {
        if (service == null) {
            return null;
        }

        // queryLocalInterface returns the in-process object when the binder is local and its
        // descriptor matches, else null; null fails the instanceof test and falls through to the
        // proxy.
        final IInterface iInterface = service.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonService");
        if (iInterface instanceof RemoteResultCallback) {
            return (RemoteResultCallback) iInterface;
        }

        // A remote binder is wrapped in a new proxy on each call.
        return new CommonServiceProxy(service);
    }
}
