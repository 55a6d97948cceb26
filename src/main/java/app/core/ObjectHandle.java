/*
 * Wraps a RemoteDelegate so that equality and hashing are answered by the remote side. A checked
 * RemoteException is rethrown as the unchecked RuntimeRemoteException. Any argument that is not an
 * ObjectHandle, including null, is unequal.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class ObjectHandle {
  public final RemoteDelegate handle;

  public ObjectHandle(RemoteDelegate params) {
    this.handle = Preconditions3.checkNotNull(params);
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof ObjectHandle)) {
      return false;
    }
    try {
      return this.handle.equalsRemote(((ObjectHandle) other).handle);
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  @Override
  public final int hashCode() {
    try {
      return this.handle.hashCodeRemote();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }
}
