/*
 * Declares Binder-style callbacks for connection, result and error events; every method can throw
 * RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.zzcyu;

public interface IRemoteCallbacks extends IInterface
{


    void onConnected(zzcyu wifiInfo, ConnectionInfo connectionInfo)
            throws RemoteException;

    void onResult(RemoteResult result, int value, boolean flag)
            throws RemoteException;

    void onError(int code)
            throws RemoteException;

}
