/*
 * Implements the generated Binder stub for the broker interface. Each of the four broker methods
 * rejects every call by throwing IllegalArgumentException, whatever callback, version or package
 * name is passed.
 */
package com.torsazo.android.common;

import android.os.RemoteException;

import com.torsazo.android.common.internal.MmsCallback;

public class MmsServiceBroker extends com.torsazo.android.common.internal.MmsServiceBroker.Stub {

  @Override
  public void brokerPushService(MmsCallback callbacks, int version, String packageName)
      throws RemoteException {
    // The callbacks argument is never used, so no result reaches the caller through it; the
    // exception is unchecked, not the declared RemoteException.
    throw new IllegalArgumentException();
  }

  @Override
  public void brokerLocationService(MmsCallback callbacks, int version, String packageName)
      throws RemoteException {
    throw new IllegalArgumentException();
  }

  @Override
  public void brokerWearableService(MmsCallback callbacks, int version, String packageName)
      throws RemoteException {
    throw new IllegalArgumentException();
  }

  @Override
  public void brokerSearchService(MmsCallback callbacks, int version, String packageName)
      throws RemoteException {
    throw new IllegalArgumentException();
  }

}
