/*
 * Holds the account, requested scopes, per-Api extra scopes and caller details used to configure a
 * client, all fixed at construction except sessionId. The constructor turns null inputs into empty
 * collections and precomputes allScopes as the union of the requested scopes with every ApiScopes
 * entry. getScopesFor builds a per-Api union on demand.
 */
package app.core;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ClientSettings {

    public final Account account;
    public final Set<Scope> requestedScopes;

    public final Map<Api<?>, ApiScopes> scopeOptions;

    public final View view;

    public final int clientProfile;
    public final String callingPackage;
    public final Set<Scope> allScopes;

    public final String sessionTag;

    public final ClientOptions settings;
    public Integer sessionId;

    @Deprecated
    public final String getAccountName() {
        if (this.account != null) {
            return this.account.name;
        }
        return null;
    }

    public final Account getAccount() {
        return this.account;
    }

    /**
     * Never returns null: with no account it returns a placeholder account named "<<default
     * account>>" of type com.google.
     */
    public final Account getDefaultAccount() {
        if (this.account != null) {
            return this.account;
        }
        return new Account("<<default account>>", "com.google");
    }


    public final Set<Scope> getScopes() {
        return this.requestedScopes;
    }

    public final Set<Scope> getAllScopes() {
        return this.allScopes;
    }

    public final Map<Api<?>, ApiScopes> getScopeOptions() {
        return this.scopeOptions;
    }

    public final String getPackageName() {
        return this.callingPackage;
    }

    public final String getSessionTag() {
        return this.sessionTag;
    }

    public final ClientOptions getSettings() {
        return this.settings;
    }

    public final Integer getSessionId() {
        return this.sessionId;
    }

    /**
     * Returns the union of the requested scopes with the scopes registered for this Api. With no
     * entry, or an empty one, the shared requestedScopes set itself is returned. Otherwise a new
     * HashSet is built: requested {A} plus Api scopes {B} gives {A, B}.
     */
    public final Set<Scope> getScopesFor(Api<?> apiForSearch) {
        ApiScopes scopedOptions = this.scopeOptions.get(apiForSearch);
        if (scopedOptions == null || scopedOptions.scopes.isEmpty()) {
            return this.requestedScopes;
        }
        Set<Scope> copyOfAllPermissions = new HashSet(this.requestedScopes);
        copyOfAllPermissions.addAll(scopedOptions.scopes);
        return copyOfAllPermissions;
    }

    public final void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public ClientSettings(Account account, Set<Scope> scopes, Map<Api<?>, ApiScopes> scopeOptions,
                          int clientProfile, View view, String callingPackage, String sessionTag,
                          ClientOptions settings) {
        Set<Scope> hashSet;
        this.account = account;
        if (scopes == null) {
            hashSet = Collections.emptySet();
        } else {
            // unmodifiableSet wraps the caller's set as a read-only view, so later changes to that
            // set still show through here.
            hashSet = Collections.unmodifiableSet(scopes);
        }
        this.requestedScopes = hashSet;
        if (scopeOptions == null) {
            scopeOptions = Collections.emptyMap();
        }
        this.scopeOptions = scopeOptions;
        this.view = view;
        this.clientProfile = clientProfile;
        this.callingPackage = callingPackage;
        this.sessionTag = sessionTag;
        this.settings = settings;
        // Reuses hashSet as a fresh mutable copy that collects the scopes of all per-Api entries;
        // the result is frozen into allScopes.
        hashSet = new HashSet(this.requestedScopes);
        for (ApiScopes apiOptions : scopeOptions.values()) {
            hashSet.addAll(apiOptions.scopes);
        }
        this.allScopes = Collections.unmodifiableSet(hashSet);
    }
}
