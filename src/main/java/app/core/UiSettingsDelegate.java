/*
 * Remote-callable switches for the compass, rotate and scroll gestures, and zoom controls; each
 * call may fail with RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface UiSettingsDelegate extends IInterface {

   void setCompassEnabled(boolean enabled) throws RemoteException;

   void setRotateGesturesEnabled(boolean enabled) throws RemoteException;

   void setScrollGesturesEnabled(boolean enabled) throws RemoteException;

   void setZoomControlsEnabled(boolean enabled) throws RemoteException;
}
