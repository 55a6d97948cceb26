package com.torsazo.android.common;

import android.os.RemoteException;

import com.torsazo.android.common.internal.IMmsCallbacks;
import com.torsazo.android.common.internal.IMmsServiceBroker;

/**
 * Every broker method rejects the call with an unchecked IllegalArgumentException, so no service
 * is ever handed to the callbacks and no argument is read.
 */
public class MmsServiceBroker extends IMmsServiceBroker.Stub {

  @Override
  public void brokerPushService(IMmsCallbacks callbacks, int version, String packageName)
      throws RemoteException {
    throw new IllegalArgumentException();
  }

  @Override
  public void brokerLocationService(IMmsCallbacks callbacks, int version, String packageName)
      throws RemoteException {
    throw new IllegalArgumentException();
  }

  @Override
  public void brokerWearableService(IMmsCallbacks callbacks, int version, String packageName)
      throws RemoteException {
    throw new IllegalArgumentException();
  }

  @Override
  public void brokerSearchService(IMmsCallbacks callbacks, int version, String packageName)
      throws RemoteException {
    throw new IllegalArgumentException();
  }

}
