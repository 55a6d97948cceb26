package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the app's binder stubs (the local side of a remote interface; each stub attaches its
 * interface descriptor): the stub is its own binder, and the transactions that every binder
 * answers are handled here before the stub's own codes.
 */
public abstract class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * True when code was a system transaction (such as the descriptor query), answered here. For a
     * call of the interface, checks that the caller named this stub's interface and returns false,
     * so that the stub reads the call's arguments next.
     */
    public boolean handleCommonTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }
}
