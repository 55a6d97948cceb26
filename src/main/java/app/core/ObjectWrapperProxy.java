/*
 * Binder proxy for an object wrapper, built over the given IBinder with its interface descriptor.
 */
package app.core;

import android.os.IBinder;

public final class ObjectWrapperProxy extends RemoteServiceProxy implements IObjectWrapper {

    public ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
