/*
 * Stand-in for Google Play services' api.Scope (the sign-in service can't be had here): one OAuth
 * scope named by its URI (e.g. "profile", "email"); two scopes with the same URI are the same.
 */
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof Scope && scopeUri.equals(((Scope) o).scopeUri));
    }

    @Override
    public int hashCode() {
        return scopeUri.hashCode();
    }
}
