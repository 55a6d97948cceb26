package app.core;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the builder of the auth proxy API's client (AuthProxy.clientBuilder; the sign-in
 * service can't be had here).
 */
public class AuthClientBuilder extends Api.AbstractClientBuilder<AuthClient, AuthOptions> {
}
