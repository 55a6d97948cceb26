package app.core;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A remote object that compares and hashes on the remote side.
 */
public interface RemoteDelegate extends IInterface {
    boolean equalsRemote(RemoteDelegate other) throws RemoteException;

    int hashCodeRemote() throws RemoteException;
}
