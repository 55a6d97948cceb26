package com.torsazo.log.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.core.Logger2;

/**
 * Bound service that receives events from other processes. Subclasses implement track, which
 * remote callers reach on a binder thread.
 */
public abstract class BaseLogService extends Service {
  /**
   * Callback that receive SDK events.
   *
   * @param eventName the event name.
   * @param properties JSON format properties.
   */
  public abstract void track(String eventName, String properties);

  private final IBinder binder = new ILogService.Stub() {
    @Override
    public void track(String name, String properties) throws RemoteException {
      Logger2.info("LogSDK", "Track event in service: %s: %s", name, properties);
      BaseLogService.this.track(name, properties);
    }
  };

  @Override
  public final IBinder onBind(Intent intent) {
    return binder;
  }
}
