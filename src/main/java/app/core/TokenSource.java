/*
 * A Source that also supplies a token string.
 */
package app.core;

public interface TokenSource extends Source {

    String getToken();
}
