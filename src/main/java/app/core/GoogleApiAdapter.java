/*
 * Starts two kinds of load through the given API client. Each method wraps a call object bound to
 * this adapter and the client, and returns the pending result that apiClient.y gives back.
 */
package app.core;

public final class GoogleApiAdapter implements ApiResultProvider {
    @Override
    public final PendingApiResult<ApiResultProvider.PrimaryResult> loadPrimary(com.google.android.gms.common.api.c apiClient) {
        return apiClient.y(new PrimaryResultCall(this, apiClient));
    }

    @Override
    public final PendingApiResult<ApiResultProvider.SecondaryResult> loadSecondary(com.google.android.gms.common.api.c apiClient) {
        return apiClient.y(new SecondaryResultCall(this, apiClient));
    }
}
