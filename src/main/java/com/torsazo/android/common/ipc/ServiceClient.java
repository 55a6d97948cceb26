/*
 * Finds the first installed service that answers the subclass's intent, binds it explicitly, and
 * lets callers block in waitForConnected until the connection callbacks report the binder. The
 * connection callbacks and waitForConnected write the state and the service under lock. The
 * getters read them without the lock through volatile fields. The callbacks call notifyAll, so a
 * waiting thread wakes as soon as the state leaves connecting.
 */
package com.torsazo.android.common.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

import app.core.Logger2;

/**
 * Binds a service found by {@link #getServiceIntent()} and hands out its binder interface. The
 * connect state is 1 (disconnected), 2 (connecting) or 3 (connected).
 */
public abstract class ServiceClient<T extends IInterface> {
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * Upper bound for the wait in waitForConnected.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = 10000L;

    private final Context context;
    private final String tag;
    private final Object lock = new Object();
    /**
     * volatile so that getConnectState sees changes made by the callbacks without taking the lock.
     */
    private volatile int connectState = STATE_DISCONNECTED;
    private volatile T service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (lock) {
                // service becomes non-null only here, through the subclass's asInterface.
                service = asInterface(binder);
                connectState = STATE_CONNECTED;
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                service = null;
                connectState = STATE_DISCONNECTED;
                lock.notifyAll();
            }
        }
    };

    public ServiceClient(Context context, String tag) {
        // Keeps the application context when there is one, so the binding is not tied to the
        // lifetime of the context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tag = tag;
    }

    public abstract Intent getServiceIntent();

    public abstract T asInterface(IBinder binder);

    /**
     * The resolved service, or null when no installed service answers the intent.
     */
    private ServiceInfo resolveService() {
        Intent intent = getServiceIntent();
        // Precedence makes this "null, or no non-empty action and no component". An intent with
        // only a component, or only an action, is still queried.
        if (intent == null || (intent.getAction() == null || intent.getAction().isEmpty())
                && intent.getComponent() == null) {
            return null;
        }
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(intent, 0);
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        // When several services match, the first one the package manager lists is used.
        return infos.get(0).serviceInfo;
    }

    public boolean isServiceExist() {
        return resolveService() != null;
    }

    public int getConnectState() {
        return connectState;
    }

    public T getService() {
        return service;
    }

    /**
     * Binds if not yet bound, then blocks until connected, or for at most ten seconds.
     */
    public void waitForConnected() {
        synchronized (lock) {
            if (connectState == STATE_DISCONNECTED) {
                ServiceInfo info = resolveService();
                if (info == null) {
                    return;
                }
                // Copies the intent with an explicit component, so bindService targets exactly the
                // resolved service.
                Intent intent = new Intent(getServiceIntent())
                        .setComponent(new ComponentName(info.packageName, info.name));
                // On failure the state stays disconnected, so the next call tries to bind again.
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    Logger2.warn(tag, "bind service failed: %s", intent);
                    return;
                }
                // Set before waiting, so other callers that get the lock while this one waits skip
                // binding and only wait.
                connectState = STATE_CONNECTING;
            }
            // If the client is already connected the loop never runs, and the method returns at
            // once.
            long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MILLIS;
            while (connectState == STATE_CONNECTING) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    // wait releases the lock so the connection callback can take it. The loop
                    // re-checks the state and the time left after every wake-up.
                    lock.wait(left);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns; the state may still be connecting.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
