package app.core;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * The scopes that one API adds to a client's requested scopes (ClientSettings keeps them per API).
 */
public class ApiScopes {
    public final Set<Scope> scopes;

    public ApiScopes(Set<Scope> scopes) {
        this.scopes = scopes;
    }
}
