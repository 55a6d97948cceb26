/*
 * Each API's builder makes one connection, kept both in a priority-ordered list, which connect and
 * disconnect walk, and in a key map used to run calls. All connections share one callback pair:
 * any connection coming up re-checks whether every one is up, and suspensions and failures go on
 * to the client's listeners. Two volatile flags, mConnecting and mConnected, carry the state
 * between connect, the connection callbacks and disconnect. Every listener call is posted to the
 * handler rather than made inline.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.CommonStatusCodes;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.internal.BaseRequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * The TorsazoApiClient that TorsazoApiClient.Builder builds: it holds one connection for each of
 * its APIs, connects them (higher priority first), tells its callbacks, and runs each call on the
 * connection of the call's API.
 */
public class ApiClientImpl implements TorsazoApiClient {
    /**
     * The given handler's looper, else the main looper; every connection is built on it.
     */
    private final Looper mLooper;
    private final Handler mHandler;
    /**
     * Keyed by identity, so setResult finds a connection only with the very Api.Key object its API
     * returned.
     */
    private final Map<Api.Key<?>, Api.Connection> mConnections = new IdentityHashMap<>();
    /**
     * Connections in priority order, highest first.
     */
    private final List<Api.Connection> mOrder = new ArrayList<>();
    /**
     * Copy-on-write sets: loops walk a snapshot, so a listener added or removed during a loop
     * doesn't disturb it, and adding a listener twice keeps one copy.
     */
    private final Set<ConnectionCallbacks> mConnectionCallbacks = new CopyOnWriteArraySet<>();
    private final Set<OnConnectionFailedListener> mFailedListeners = new CopyOnWriteArraySet<>();
    /**
     * Connected means every connection was up at the last check; connecting spans a connect until
     * checkConnected or a failure ends it.
     */
    private volatile boolean mConnected;
    private volatile boolean mConnecting;

    /**
     * The client's listeners are copied in before any connection is built, so a connection
     * reporting at once already finds them.
     */
    @SuppressWarnings("unchecked")
    public ApiClientImpl(Context context, Set<Api> apis, Set<ConnectionCallbacks> connectionCallbacks,
            Set<OnConnectionFailedListener> failedListeners, Handler handler) {
        mLooper = handler != null ? handler.getLooper() : Looper.getMainLooper();
        mHandler = handler != null ? handler : new Handler(mLooper);
        mConnectionCallbacks.addAll(connectionCallbacks);
        mFailedListeners.addAll(failedListeners);
        List<Api> ordered = new ArrayList<>(apis);
        // Sorts by descending priority: for priorities 1 and 5, compare(1, 5) gives
        // Integer.compare(5, 1) > 0, so the 5 comes first.
        Collections.sort(ordered, new Comparator<Api>() {
            @Override
            public int compare(Api a, Api b) {
                return Integer.compare(b.getBuilder().getPriority(), a.getBuilder().getPriority());
            }
        });
        // Shared by all connections, so each one's onConnected re-runs the all-up check.
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override
            public void onConnected(android.os.Bundle bundle) {
                checkConnected();
            }

            @Override
            public void onConnectionSuspended(int cause) {
                onSuspended(cause);
            }
        };
        OnConnectionFailedListener failed = new OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                onFailed(connectionResult);
            }
        };
        for (Api api : ordered) {
            Api.Connection connection = api.getBuilder().build(context, mLooper, callbacks, failed);
            mConnections.put(api.getKey(), connection);
            mOrder.add(connection);
        }
    }

    /**
     * Reports the state right after starting the connections; success only if all were up by then.
     */
    @Override
    public ConnectionResult blockingConnect() {
        connectAll();
        return currentResult();
    }

    /**
     * The timeout is not used; this behaves as the call without one.
     */
    @Override
    public ConnectionResult blockingConnect(long time, TimeUnit timeUnit) {
        return blockingConnect();
    }

    @Override
    public void connect() {
        // A second connect while one is under way or done does nothing.
        if (mConnected || mConnecting) {
            return;
        }
        connectAll();
        // If some connection is not up when connectAll returns, failure listeners get
        // API_NOT_CONNECTED and the connecting flag is cleared.
        if (!mConnected) {
            onFailed(currentResult());
        }
    }

    @Override
    public void disconnect() {
        // Flags are cleared first, so a connection reporting onConnected during teardown finds no
        // connect in progress.
        mConnecting = false;
        mConnected = false;
        for (Api.Connection connection : mOrder) {
            connection.disconnect();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends Api.Connection, T extends BaseRequestBuilder.Pending<? extends Result, A>> T setResult(T t) {
        // Runs the pending call on the connection mapped to its key; a key not among the client's
        // APIs hands null to run.
        t.run((A) mConnections.get(t.getKey()));
        return t;
    }

    @Override
    public Looper getLooper() {
        return mLooper;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public boolean isConnecting() {
        return mConnecting;
    }

    @Override
    public void reconnect() {
        disconnect();
        connect();
    }

    @Override
    public void registerConnectionCallbacks(final ConnectionCallbacks connectionCallbacks) {
        // A newly added callback of a connected client is told at once through the handler; one
        // already registered is not told again.
        if (mConnectionCallbacks.add(connectionCallbacks) && mConnected) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectionCallbacks.onConnected(null);
                }
            });
        }
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener onConnectionFailedListener) {
        mFailedListeners.add(onConnectionFailedListener);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
        mConnectionCallbacks.remove(connectionCallbacks);
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener onConnectionFailedListener) {
        mFailedListeners.remove(onConnectionFailedListener);
    }

    /**
     * Connections already up are skipped; checkConnected then decides whether the client is
     * connected.
     */
    private void connectAll() {
        mConnecting = true;
        for (Api.Connection connection : mOrder) {
            if (!connection.isConnected()) {
                connection.connect();
            }
        }
        checkConnected();
    }

    /** Once every connection is up, the client is connected and its callbacks are told. */
    private void checkConnected() {
        // Acts only while a connect is in progress and only once per connect.
        if (mConnected || !mConnecting) {
            return;
        }
        // Any connection still down leaves both flags as they are.
        for (Api.Connection connection : mOrder) {
            if (!connection.isConnected()) {
                return;
            }
        }
        mConnecting = false;
        mConnected = true;
        // Each callback is posted, so it runs on the handler's thread after this returns, with a
        // null bundle.
        for (final ConnectionCallbacks callbacks : mConnectionCallbacks) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected(null);
                }
            });
        }
    }

    /**
     * Clears connected but not connecting, and passes on the cause as the connection gave it.
     */
    private void onSuspended(final int cause) {
        mConnected = false;
        for (final ConnectionCallbacks callbacks : mConnectionCallbacks) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnectionSuspended(cause);
                }
            });
        }
    }

    /**
     * Ends the connect and posts the same result to each failure listener.
     */
    private void onFailed(final ConnectionResult result) {
        mConnecting = false;
        for (final OnConnectionFailedListener listener : mFailedListeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionFailed(result);
                }
            });
        }
    }

    /**
     * Success while connected, else API_NOT_CONNECTED with no resolution.
     */
    private ConnectionResult currentResult() {
        return mConnected ? ConnectionResult.RESULT_SUCCESS
                : new ConnectionResult(CommonStatusCodes.API_NOT_CONNECTED, null);
    }
}
