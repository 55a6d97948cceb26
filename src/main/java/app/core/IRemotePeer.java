/*
 * Binder interface exposing a peer's version and a comparison against another peer.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemotePeer extends IInterface {
    int getVersion() throws RemoteException;

    boolean isPeerOf(IRemotePeer iRemotePeer) throws RemoteException;

}
