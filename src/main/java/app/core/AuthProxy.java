/*
 * Declares the Play services API descriptor Auth.PROXY_API from a client key and a client builder.
 */
package app.core;

/**
 * Auth 代理 API 的定义
 */

public final class AuthProxy {

    public static com.google.android.gms.common.api.Api.ClientKey<AuthClient> clientKey = new com.google.android.gms.common.api.Api.ClientKey<>();
    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder<AuthClient, AuthOptions> clientBuilder = new AuthClientBuilder();
    /**
     * Static fields initialise in textual order, so moving this above the key or builder would
     * pass null.
     */
    public static final com.google.android.gms.common.api.Api<AuthOptions> proxyApi = new com.google.android.gms.common.api.Api<>("Auth.PROXY_API", AuthProxy.clientBuilder, AuthProxy.clientKey);
}
