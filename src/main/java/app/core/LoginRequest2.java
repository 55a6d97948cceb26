/*
 * Holds a username, a token and a session object, each set once by the constructor and final
 * afterwards.
 */
package app.core;

public final class LoginRequest2 {

    public final String token;

    public final com.paypal.android.sdk.dv session;

    public final String username;

    public LoginRequest2(String username, com.paypal.android.sdk.dv session, String token) {
        this.username = username;
        this.session = session;
        this.token = token;
    }
}
