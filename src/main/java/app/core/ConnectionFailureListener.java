package app.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Receives the connection result reported for an API.
 */
public interface ConnectionFailureListener extends GoogleApiClient.ConnectionCallbacks {

    void onConnectionResult(ConnectionResult result, Api<?> api, boolean flag);
}
