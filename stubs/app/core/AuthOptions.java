package app.core;

/**
 * Stand-in for the options of Play services' auth proxy API (AuthProxy.proxyApi; the sign-in
 * service can't be had here).
 */
public class AuthOptions {
}
