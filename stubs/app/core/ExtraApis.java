/*
 * STAND-IN for the extra API of the host program's wearable service, which cannot be had here.
 * Its connection is there as soon as it is asked for; the app calls nothing on it beyond
 * connecting.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.wear.standin.WatchLink;

public final class ExtraApis {
    public static final Api API = new Api<>(new Api.Builder<WatchLink.Connection>() {
        @Override
        public WatchLink.Connection build(Context context, Looper looper, TorsazoApiClient.ConnectionCallbacks callbacks,
                TorsazoApiClient.OnConnectionFailedListener listener) {
            return new WatchLink.Connection();
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }, new Api.Key<WatchLink.Connection>("Extra.API"));

    private ExtraApis() {
    }
}
