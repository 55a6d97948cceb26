package app.core;

import com.torsazo.android.common.api.Api;
import com.torsazo.wear.standin.WatchLink;

/**
 * The companion API a TorsazoApiClient is built with, served by the same wearable service as the
 * wear APIs (the watch link, a stand-in here).
 */
public final class CompanionApis {
    public static final Api COMPANION_API = new Api<>(WatchLink.CONNECTION_BUILDER,
            new Api.Key<WatchLink.Connection>("Companion.API"));

    private CompanionApis() {
    }
}
