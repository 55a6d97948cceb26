package app.core;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.zzc;

import java.util.Set;

/**
 * A client bound to the scopes and account from clientSettings, both captured once at
 * construction.
 */
public abstract class ScopedServiceClient<T extends IInterface> extends BaseServiceClient<T> implements Api.Client, ServiceClientHooks {
    public final ClientSettings clientSettings;
    public final Set<Scope> scopes;
    public final Account account;

    /**
     * Constructs a client object using the default supervisor and API availability.
     *
     * @param context                    The application context, used to get a supervisor for
     *                                   connecting
     * @param looper                     The looper on which the callbacks run.
     * @param clientSupervisor           The supervisor for connecting to the service.
     * @param clientSettings             Information from your application, like your apps scopes
     * @param callbackInterface          Callback interface to be notified when the connection state changes.
     * @param onConnectionFailedListener Called when connection to the service fails.
     */
    public ScopedServiceClient(Context context, Looper looper, int clientSupervisor,
                                  ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks callbackInterface,
                                  GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        this(context, looper, ClientSupervisor.getInstance(context), ApiAvailability.getInstance(), clientSupervisor, clientSettings,
                Preconditions3.wrap(callbackInterface), Preconditions3.wrap(onConnectionFailedListener));
    }

    public ScopedServiceClient(Context context, Looper looper, ClientSupervisor supervisor,
                                  ApiAvailability apiAvailability, int clientSupervisor, ClientSettings clientSettings,
                                  GoogleApiClient.ConnectionCallbacks callbackInterface,
                                  GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Null callbacks stay null instead of being wrapped in adapters. clientSettings must be
        // non-null, since it is used before any field is set.
        super(context, looper, supervisor, apiAvailability, clientSupervisor,
                callbackInterface == null ? null : new ConnectionCallbacksAdapter(callbackInterface),
                onConnectionFailedListener == null ? null : new ConnectionFailedAdapter(onConnectionFailedListener),
                clientSettings.getSessionTag());
        this.clientSettings = clientSettings;
        this.account = clientSettings.getAccount();

        Set<Scope> scopes = clientSettings.getAllScopes();
        // expandScopes runs inside this constructor, before any subclass constructor body. An
        // override therefore must not rely on subclass fields.
        Set<Scope> expandedScopes = expandScopes(scopes);

        // Subclasses may only narrow the requested scopes, never add new ones.
        for (Scope scope : expandedScopes) {
            // Requested {A, B}: returning {A} passes, but returning {A, C} throws because C was
            // never requested.
            if (!scopes.contains(scope)) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes"
                        + " instead");
            }
        }
        // Stores the set returned by expandScopes itself, which by default is the settings' own
        // scope set.
        this.scopes = expandedScopes;
    }

    /**
     * Allows subclasses to modify the requested scopes.
     *
     * <p>By default, this returns the set of scopes. It may be overridden by subclasses to return
     * a subset of them.
     *
     * @param scopes The scopes from the client settings.
     * @return The new set of scopes; by default, this returns the set passed as scopes.
     */
    public Set<Scope> expandScopes(Set<Scope> scopes) {
        return scopes;
    }

    @Override
    public final Set<Scope> getScopes() {
        // Returns the stored set itself, not a copy.
        return scopes;
    }


    /**
     * Gets the options that this client was constructed with.
     */
    public final ClientSettings getClientSettings() {
        return clientSettings;
    }


    @Override
    public zzc[] getRequiredFeatures() {
        // No required features are declared here; subclasses can override this.
        return new zzc[0];
    }

    @Override
    public final int getMinApkVersion() {
        return -1;
    }

    /**
     * Return the account used by this client.
     */
    @Override
    public final Account getAccount() {
        return account;
    }

}
