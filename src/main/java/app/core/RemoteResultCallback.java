/*
 * Binder interface with one call that delivers an OpenSessionCallback; failures in the remote call
 * surface as RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteResultCallback extends IInterface {
  void notifyResult(OpenSessionCallback iOpenSessionCallback) throws RemoteException;
}
