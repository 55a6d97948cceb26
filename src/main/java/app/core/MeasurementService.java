/*
 * A Binder interface, extending IInterface, for a measurement service. It covers logging events,
 * reading and setting conditional and ordinary user properties, resetting data, starting sessions
 * and reading app instance ids. Every method declares RemoteException, so any call can fail across
 * the process boundary and callers must handle that.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcii;
import com.google.android.gms.internal.zzcix;
import com.google.android.gms.internal.zzcnl;

import java.util.List;

public interface MeasurementService extends IInterface {
  void logEvent(zzcii event) throws RemoteException;

  /**
   * The queries that return lists take a package and an origin. The variants ending in ByOrigin
   * add a name and take no zzcif argument.
   */
  List<zzcii> getConditionalUserProperties(String packageName, String origin, zzcif info)
      throws RemoteException;

  void setConditionalUserProperty(zzcix event, String packageName, String origin) throws RemoteException;

  void resetData(zzcif info) throws RemoteException;

  byte[] serializeEvent(zzcix event, String packageName) throws RemoteException;

  /**
   * The timestamp comes first here, ahead of name, origin and package.
   */
  void logEventTimestamped(long timestamp, String name, String origin, String packageName) throws RemoteException;

  String getAppInstanceId(zzcif info) throws RemoteException;

  void startSession(zzcif info) throws RemoteException;

  List<zzcnl> getUserProperties(String packageName, String origin, boolean includeAll,
      zzcif info) throws RemoteException;

  void logEventToApp(zzcii event, zzcif info) throws RemoteException;

  List<zzcnl> getAllUserProperties(zzcif info, boolean includeAll) throws RemoteException;

  List<zzcnl> getUserPropertiesByOrigin(String packageName, String origin, String name,
      boolean includeAll) throws RemoteException;

  void handleEventBundle(zzcix bundle, zzcif info) throws RemoteException;

  List<zzcii> getConditionalUserPropertiesByOrigin(String packageName, String origin, String name)
      throws RemoteException;

  void setUserProperty(zzcnl property, zzcif info) throws RemoteException;

  void unregisterApp(zzcif info) throws RemoteException;
}
