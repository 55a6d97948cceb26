/*
 * Declares the calls made across the binder to the crash-reporting service. Each one can throw
 * RemoteException when the remote side fails or is gone.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.zzecr;

import java.util.List;

/**
 * The crash-reporting service's remote interface (com.google.firebase.crash.internal.
 * IFirebaseCrashApi), as FirebaseCrashClient calls it.
 */
public interface FirebaseCrashApi extends IInterface {
    void initWithConfig(IObjectWrapper wrapper, zzecr options) throws RemoteException;

    void logEvent(String name, long timestamp, Bundle bundle) throws RemoteException;

    void setCollectionEnabled(boolean enabled) throws RemoteException;

    void setCustomKeys(List<String> list) throws RemoteException;

    void setUserId(String userId) throws RemoteException;

    void initWithContext(IObjectWrapper wrapper) throws RemoteException;

    /**
     * Asks the remote side for its current collection setting, the counterpart of
     * setCollectionEnabled.
     */
    boolean isCollectionEnabled() throws RemoteException;
}
