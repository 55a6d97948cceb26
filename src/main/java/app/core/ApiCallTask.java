/*
 * Runs a listener registration as a call whose result is Void. execute passes the target's client
 * and this task's completion source to the stored registration method, then files the registration
 * and unregistration pair in the target's listener map under the listener key, when there is one.
 * trackResult does nothing.
 */
package app.core;

import android.os.RemoteException;

public final class ApiCallTask extends ApiCallback<Void> {
    public ListenerUnregistration<com.google.android.gms.common.api.Api.c, ?> filter;
    public ListenerRegistration<com.google.android.gms.common.api.Api.c, ?> method;

    public ApiCallTask(RegistrationPair registrationMethod, EventKey<Void> eventKey) {
        super(3, eventKey);
        this.method = registrationMethod.registerMethod;
        this.filter = registrationMethod.unregisterMethod;
    }

    @Override
    public final void trackResult(EventMapHolder root, boolean s) {
    }

    @Override
    public final void execute(DelegateTarget<?> deviceHub) throws RemoteException {
        this.method.register(deviceHub.getClient(), this.completionSource);
        // Remember the registration so the listener can be unregistered later.
        if (this.method.getListenerKey() != null) {
            deviceHub.getListeners().put(this.method.getListenerKey(), new RegistrationPair(this.method, this.filter));
        }
    }
}
