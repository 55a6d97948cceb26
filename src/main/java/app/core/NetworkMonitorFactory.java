/*
 * Builds a connectivity monitor only when ACCESS_NETWORK_STATE is granted, and otherwise returns a
 * NoOpLifecycleListener. When debug logging is on for the ConnectivityMonitor tag, it logs which
 * case applied.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class NetworkMonitorFactory implements ClientFactory {
   @Override
   public LifecycleListener2 create(Context context, LifecycleListener2.ConnectivityListener listener) {
      boolean hasPermission;
      if (PermissionUtils.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
         hasPermission = true;
      } else {
         hasPermission = false;
      }

      // Checking isLoggable first avoids building the message when debug logging is off.
      if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
         StringBuilder builder = new StringBuilder();
         String message;
         if (hasPermission) {
            message = "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor";
         } else {
            message = "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";
         }

         builder.append(message);
         Log.d("ConnectivityMonitor", builder.toString());
      }

      LifecycleListener2 monitor;
      // The permission is checked once, at creation, and a later grant is not seen by the returned
      // monitor.
      if (hasPermission) {
         monitor = new NetworkConnectivityMonitor(context, listener);
      } else {
         monitor = new NoOpLifecycleListener();
      }

      return monitor;
   }
}
