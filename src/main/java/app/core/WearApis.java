package app.core;

import com.torsazo.android.common.api.Api;
import com.torsazo.wear.standin.WatchLink;

/**
 * The wearable APIs a TorsazoApiClient is built with (API) and the entry points of each of them.
 * The watch link under the node, data, message, connection and device-info APIs is the stand-in in
 * stubs/, since the wearable service and the watch cannot be had here (NodeApiImpl, which goes
 * through the service's binder, stays out of the build).
 */
public final class WearApis {
    public static final Api API = new Api<>(WatchLink.CONNECTION_BUILDER, new Api.Key<WatchLink.Connection>("Wearable.API"));

    public static final NodeApi NODE_API = WatchLink.get();

    public static final DataApi DATA_API = WatchLink.get();

    public static final MessageApi MESSAGE_API = WatchLink.get();

    public static final ConnectionApi CONNECTION_API = WatchLink.get();

    public static final DeviceInfoApi DEVICE_INFO = WatchLink.get();

    private WearApis() {
    }
}
