package app.core;

import com.torsazo.android.common.api.Api;
import com.torsazo.wear.standin.WatchLink;

/**
 * The wearable APIs a TorsazoApiClient is built with (API) and the entry points of each of them.
 * The watch link under the data, message and connection APIs is the stand-in in stubs/, since the
 * wearable service and the watch cannot be had here.
 */
public final class WearApis {
    public static final Api API = new Api<>(WatchLink.CONNECTION_BUILDER, new Api.Key<WatchLink.Connection>("Wearable.API"));

    public static final NodeApi NODE_API = new NodeApiImpl();

    public static final DataApi DATA_API = WatchLink.get();

    public static final MessageApi MESSAGE_API = WatchLink.get();

    public static final ConnectionApi CONNECTION_API = WatchLink.get();

    private WearApis() {
    }
}
