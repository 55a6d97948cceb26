package app.core;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the client of Play services' auth proxy API (AuthProxy.proxyApi; the sign-in
 * service can't be had here): the client that the API's builder makes.
 */
public class AuthClient implements Api.AnyClient {
}
