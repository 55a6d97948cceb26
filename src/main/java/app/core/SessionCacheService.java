/*
 * A service that rejects binding (onBind returns null) and owns a static map from ClientKey to
 * weakly held stubs. The getter returns that same map, so callers that iterate or change it can
 * lock on it.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SessionCacheService extends Service {

    public static HashMap<ClientKey, WeakReference<LocationServiceStub>> sessionCache = new HashMap<>();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public static Map<ClientKey, WeakReference<LocationServiceStub>> getSessionCache() {
        synchronized (sessionCache) {
            return sessionCache;
        }
    }
}
