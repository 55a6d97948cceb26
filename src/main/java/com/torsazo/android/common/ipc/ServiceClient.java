package com.torsazo.android.common.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * Binds to a service of another app (named by getServiceIntent) and hands out its interface.
 * Connect states: 0 idle, 1 connecting, 3 connected.
 */
public abstract class ServiceClient<T extends IInterface> {
    private static final long CONNECT_TIMEOUT_MS = 5000L;

    private final Context context;
    private final String tag;
    private final Object lock = new Object();
    private volatile int connectState = 0;
    private volatile T service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (lock) {
                service = asInterface(binder);
                connectState = 3;
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                service = null;
                connectState = 0;
                lock.notifyAll();
            }
        }
    };

    public ServiceClient(Context context, String tag) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tag = tag;
    }

    public abstract Intent getServiceIntent();

    public abstract T asInterface(IBinder binder);

    /**
     * True when some installed app answers the service intent.
     */
    public boolean isServiceExist() {
        List<?> services = context.getPackageManager().queryIntentServices(getServiceIntent(), 0);
        return services != null && !services.isEmpty();
    }

    public int getConnectState() {
        return connectState;
    }

    /**
     * Binds if not yet bound and blocks until connected, or for at most five seconds.
     */
    public void waitForConnected() {
        synchronized (lock) {
            if (connectState == 0) {
                Intent intent = getServiceIntent();
                if (intent.getPackage() == null && intent.getComponent() == null) {
                    List<android.content.pm.ResolveInfo> infos = context.getPackageManager().queryIntentServices(intent, 0);
                    if (infos == null || infos.isEmpty()) {
                        return;
                    }
                    intent.setPackage(infos.get(0).serviceInfo.packageName);
                }
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    return;
                }
                connectState = 1;
            }
            long end = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
            while (connectState != 3) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    public T getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }
}
