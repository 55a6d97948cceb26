package com.torsazo.android.common.api;

import android.content.Context;
import android.os.Looper;

/**
 * Describes one API that a TorsazoApiClient can be built with: the key that names its
 * connection and the builder that creates that connection.
 */
public final class Api<C extends Api.Connection> {

    /** The connection to the service behind one API, driven by the client. */
    public interface Connection {
        void connect();

        void disconnect();

        boolean isConnected();
    }

    /** Creates the connection of an API for a client. */
    public interface Builder<C extends Connection> {
        C build(Context context, Looper looper, TorsazoApiClient.ConnectionCallbacks callbacks,
                TorsazoApiClient.OnConnectionFailedListener listener);

        /** Connections of higher priority are connected first. */
        int getPriority();
    }

    /** Names the connection of an API inside a client. */
    public static final class Key<C extends Connection> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Builder<C> builder;
    private final Key<C> key;

    public Api(Builder<C> builder, Key<C> key) {
        this.builder = builder;
        this.key = key;
    }

    public Builder<C> getBuilder() {
        return builder;
    }

    public Key<C> getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "Api{" + key + "}";
    }
}
