/*
 * Binder interface for driving a map. Its calls set a load callback and a click listener, add
 * polygons, polylines and markers (each returning its own delegate), toggle the indoor and traffic
 * layers, clear the map and reach the UI settings. Every call may throw RemoteException across the
 * process boundary.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public interface MapDelegate extends IInterface {
  void setMapLoadedCallback(IObjectWrapper callback) throws RemoteException;

  IPolygonDelegate addPolygon(PolygonOptions options) throws RemoteException;

  IPolylineDelegate addPolyline(PolylineOptions options) throws RemoteException;

  void setIndoorEnabled(boolean enable) throws RemoteException;

  void setTrafficEnabled(boolean enable) throws RemoteException;

  IMarkerDelegate addMarker(MarkerOptions options) throws RemoteException;

  void setOnMapClickListener(IOnMapClickListener listener) throws RemoteException;

  void clear() throws RemoteException;

  IUiSettingsDelegate getUiSettingsDelegate() throws RemoteException;
}
