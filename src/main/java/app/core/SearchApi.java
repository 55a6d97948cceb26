/*
 * Defines static shared wiring for a client API: a key named "Search.API", a builder that creates
 * SearchClient instances, an Api that combines the two, and one SearchDelegateImpl instance.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.TorsazoApiClient;

public class SearchApi {
    public static final Api.Key<SearchClient> clientKey = new Api.Key<>("Search.API");
    public static final Api.Builder<SearchClient> clientBuilder = new Api.Builder<SearchClient>() {
        @Override
        public SearchClient build(Context context, Looper looper, TorsazoApiClient.ConnectionCallbacks callbacks,
                TorsazoApiClient.OnConnectionFailedListener listener) {
            // Each build call returns a new client bound to the given context, looper and
            // connection listeners.
            return new SearchClient(context, looper, callbacks, listener);
        }

        @Override
        public int getPriority() {
            return Integer.MAX_VALUE - 1;
        }
    };
    public static final Api searchApi = new Api(SearchApi.clientBuilder, SearchApi.clientKey);
    public static final SearchDelegate searchDelegate = new SearchDelegateImpl();
}
