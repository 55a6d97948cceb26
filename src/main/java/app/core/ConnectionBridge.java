/*
 * Declares abstract hooks into HTTP client internals: header building, TLS connection spec
 * application, response code access, and connection pool and route handling. All callers reach
 * them through one shared static instance, so a concrete subclass must be assigned to it first.
 */
package app.core;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * Bridge to internal operations of the HTTP client.
 */
public abstract class ConnectionBridge {

    /**
     * Static fields start as null, so any call through this field before an implementation is
     * assigned throws NullPointerException.
     */
    public static ConnectionBridge instance;

    public abstract void addLine(Headers.Builder builder, String line);

    public abstract void addHeader(Headers.Builder builder, String name, String value);

    public abstract void applyConnectionSpec(
            ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback);

    public abstract int code(Response.Builder responseBuilder);

    /**
     * Takes the pool together with the connection, so the answer can depend on pool state as well
     * as on the connection itself.
     */
    public abstract boolean isConnectionReusable(ConnectionPool connectionPool,
                                                 Connection connection);

    public abstract Socket openSocket(
            ConnectionPool connectionPool, Address address, Allocation allocation);

    public abstract boolean equalsAddress(Address a, Address b);

    public abstract Connection getConnection(
            ConnectionPool connectionPool,
            Address address,
            Allocation allocation,
            Route route);

    public abstract void putConnection(ConnectionPool connectionPool,
                                       Connection connection);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);
}
