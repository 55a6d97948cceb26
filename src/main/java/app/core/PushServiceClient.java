/*
 * Client for a remote push service bound through a ServiceBroker: it names the bind action and
 * interface descriptor, turns the binder into IPushService, and asks the broker for the service
 * with this app's package name. registerPushConfig forwards the remote status into a ResultHolder.
 * After a successful connection, onPostInit adds the listeners held in pendingListeners to the new
 * service before passing on to the base class.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.internal.ServiceBroker;
import com.torsazo.android.common.internal.ServiceClient;
import com.torsazo.android.push.internal.PushConfig;

import java.util.HashMap;
import java.util.Map;

public class PushServiceClient extends ServiceClient<IPushService> {
    /**
     * Guarded by its own monitor; its values are re-added each time a connection succeeds.
     */
    public final Map<Object, PushListenerStub> pendingListeners = new HashMap<>();

    public PushServiceClient(Context context, Looper looper,
                             TorsazoApiClient.ConnectionCallbacks callbacks,
                             TorsazoApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, callbacks, onConnectionFailedListener, new String[0]);
    }

    public void registerPushConfig(final ResultHolder<Status> callback, final PushConfig config) throws RemoteException {
        getRemoteService().registerConfig(new StatusCallback() {
            @Override
            public void onStatus(Status status) throws RemoteException {
                // Delivers the remote status to the caller's holder as it arrives.
                callback.setResult(status);
            }
        }, config);
    }

    @Override
    public String getInterfaceDescriptor() {
        return "com.torsazo.android.push.internal.IPushService";
    }

    @Override
    public void getService(ServiceBroker broker, ServiceClient.ServiceCallbacks callbacks) throws RemoteException {
        broker.brokerPushService(callbacks, 0, getContext().getPackageName());
    }

    @Override
    public String getServiceAction() {
        return "com.torsazo.android.push.BIND";
    }

    @Override
    public IPushService asServiceInterface(IBinder binder) {
        return IPushService.Stub.asInterface(binder);
    }

    @Override
    public void onPostInit(int statusCode, IBinder service, Bundle params) {
        Logger2.debug("PushServiceAdapter", "on post init handler, statusCode = " + statusCode);
        // A nonzero status returns here, so the base onPostInit is not reached.
        if (statusCode != 0) {
            return;
        }
        try {
            Logger2.debug("PushServiceAdapter", "on post init handler, service = " + service);
            IPushService pushService = IPushService.Stub.asInterface(service);
            synchronized (pendingListeners) {
                for (PushListenerStub pushListener : pendingListeners.values()) {
                    Logger2.debug("PushServiceAdapter", "on post init handler, adding push listener = " + pushListener);
                    // Statuses from addListener are ignored by this empty callback.
                    pushService.addListener(new StatusCallback() {
                        @Override
                        public void onStatus(Status status) throws RemoteException {
                        }
                    }, pushListener);
                }
            }
        } catch (RemoteException e) {
            // A RemoteException ends the loop, so listeners after the failing one are not added;
            // the base onPostInit still runs.
            Logger2.warnException("PushServiceAdapter", "on post init handler, error while adding listener = ", e);
        }
        Logger2.debug("PushServiceAdapter", "on post init handler finished.");
        super.onPostInit(statusCode, service, params);
    }
}
