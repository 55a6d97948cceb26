/*
 * Builds the sign-in API descriptors once, when the class loads. SignIn.API pairs
 * SignInClientBuilder with clientKey, and SignIn.INTERNAL_API pairs InternalSignInClientBuilder
 * with a second, separate key. profileScope and emailScope hold the profile and email scopes.
 */
package app.core;

import com.google.android.gms.common.api.Scope;

public final class SignInConstants {
    public static com.google.android.gms.common.api.Api.ClientKey<SignInApiClient> clientKey;
    public static com.google.android.gms.common.api.Api.ClientKey<SignInApiClient> internalClientKey;
    public static final com.google.android.gms.common.api.Api<SignInApiOptions> signInApi;
    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInApiClient, SignInApiOptions> signInApiBuilder;
    public static com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInApiClient, Object> internalApiBuilder;
    public static com.google.android.gms.common.api.Api<Object> signInInternalApi;
    public static Scope profileScope = new Scope("profile");
    public static Scope emailScope = new Scope("email");

    static {
        // The key object put into the API is the one that identifies this API's client, so
        // clientKey and internalClientKey are separate instances that keep the two APIs' clients
        // apart.
        com.google.android.gms.common.api.Api.ClientKey<SignInApiClient> key = new com.google.android.gms.common.api.Api.ClientKey<>();
        clientKey = key;
        com.google.android.gms.common.api.Api.AbstractClientBuilder<SignInApiClient, SignInApiOptions> builder = new SignInClientBuilder();
        signInApiBuilder = builder;
        signInApi = new com.google.android.gms.common.api.Api<>("SignIn.API", builder, key);
        internalClientKey = new com.google.android.gms.common.api.Api.ClientKey<>();
        internalApiBuilder = new InternalSignInClientBuilder();
        signInInternalApi = new com.google.android.gms.common.api.Api<>("SignIn.INTERNAL_API", internalApiBuilder, internalClientKey);
    }
}
