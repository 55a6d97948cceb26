/*
 * Declares the contract for a client that connects to a service. The client can connect by
 * blocking, with or without a time limit, or without blocking, and it can report its connection
 * state. Callers learn the outcome through ConnectionCallbacks, which report a connection or a
 * suspension with a cause code, and through OnConnectionFailedListener, which receives a
 * ConnectionResult. The nested Builder gathers APIs, callbacks, failure listeners and an optional
 * Handler, then passes them all to ApiClientImpl in build().
 */
package com.torsazo.android.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.internal.BaseRequestBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.core.ApiClientImpl;
import app.core.Preconditions;

public interface TorsazoApiClient {

    ConnectionResult blockingConnect();

    /**
     * Time-limited form of blockingConnect, where time is counted in units of timeUnit.
     */
    ConnectionResult blockingConnect(long time, TimeUnit timeUnit);

    void connect();

    void disconnect();

    <A extends Api.Connection, T extends BaseRequestBuilder.Pending<? extends Result, A>> T setResult(T t);

    Looper getLooper();

    boolean isConnected();

    boolean isConnecting();

    void reconnect();

    void registerConnectionCallbacks(ConnectionCallbacks connectionCallbacks);

    void registerConnectionFailedListener(OnConnectionFailedListener onConnectionFailedListener);

    void unregisterConnectionCallbacks(ConnectionCallbacks connectionCallbacks);

    void unregisterConnectionFailedListener(OnConnectionFailedListener onConnectionFailedListener);

    /**
     * The connection callbacks.
     */
    interface ConnectionCallbacks {
        // Cause: the service connection was lost
        public static final int CAUSE_SERVICE_DISCONNECTED = 1;
        // Cause: the network was lost
        public static final int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle bundle);

        /**
         * Called when the client is temporarily in a disconnected state.
         *
         * @param cause The reason for the disconnection, one of
         *              {@link #CAUSE_SERVICE_DISCONNECTED} or {@link #CAUSE_NETWORK_LOST}.
         */
        void onConnectionSuspended(int cause);
    }

    //Called when there was an error connecting the client to the service.

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    final class Builder {
        private Context mContext;
        private Handler mHandler;

        /**
         * These are HashSets, so adding an equal callback, listener or API a second time stores it
         * only once, and their iteration order need not match the order in which items were added.
         */
        private final Set<ConnectionCallbacks> mConnectionCallbacksSet = new HashSet<>();
        private final Set<OnConnectionFailedListener> mOnConnectionFailedListenerSet = new HashSet<>();
        private final Set<Api> mApis = new HashSet<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Each add method returns this so that calls can be chained, and the methods may run in
         * any order before build().
         */
        public Builder addApi(Api api) {
            this.mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            this.mConnectionCallbacksSet.add(connectionCallbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener onConnectionFailedListener) {
            this.mOnConnectionFailedListenerSet.add(onConnectionFailedListener);
            return this;
        }

        /**
         * Fails the precondition check unless addApi() was called at least once, and that is the
         * only check here. mHandler is still null unless setHandler was called, and build() passes
         * that value through unchanged.
         */
        public TorsazoApiClient build() {
            Preconditions.checkArgument(!this.mApis.isEmpty(), "must call addApi() to add at least one API");
            return new ApiClientImpl(this.mContext, this.mApis, this.mConnectionCallbacksSet, this.mOnConnectionFailedListenerSet, this.mHandler);
        }

        /**
         * Optional, because build() reads mHandler only when it runs.
         */
        public Builder setHandler(Handler handler) {
            this.mHandler = handler;
            return this;
        }
    }
}
