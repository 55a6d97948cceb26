/*
 * Binder interface with one callback that receives an android.os.Message and may throw
 * RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public abstract interface MessageReceiver extends IInterface {
    public abstract void onMessage(Message message) throws RemoteException;
}
