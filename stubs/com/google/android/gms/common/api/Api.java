/*
 * Stand-in for Google Play services' api.Api (11.x era; the Play services host can't be had here):
 * names one Play services API together with the builder of its client and the key that client is
 * kept under.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    /** Any client of an API. */
    public interface AnyClient {
    }

    /** The key a connected API client is kept under. */
    public static final class ClientKey<C> {
    }

    /** Builds the client of an API from its options. */
    public abstract static class AbstractClientBuilder<T, O> {
    }

    public <C> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
    }
}
