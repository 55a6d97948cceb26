/*
 * Wraps a bound connection to PairService: bind starts it, the connection stores the binder's
 * service and then runs onReady, and unbind releases it; getController returns null until onReady
 * has run.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torsazo.ticpod.service.PairService;

/**
 * Binds an earbud card to the running earbud pair service. The service (the controller) is null
 * until the binding completes; then the ready callback runs once per connection.
 */
public class ServiceManager {
    private final Context context;
    private final Runnable onReady;
    private PairService controller;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Throws ClassCastException unless the binder is a PairService.LocalBinder.
            controller = ((PairService.LocalBinder) service).getService();
            if (onReady != null) {
                onReady.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding survives a lost service, so bound stays true and unbind still releases
            // it.
            controller = null;
        }
    };

    public ServiceManager(Context context, Runnable onReady) {
        this.context = context;
        this.onReady = onReady;
    }

    public PairService getController() {
        return controller;
    }

    public void bind() {
        // Recording the result lets unbind skip unbindService after a failed bind, which would
        // throw IllegalArgumentException.
        bound = context.bindService(new Intent(context, PairService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        controller = null;
    }
}
