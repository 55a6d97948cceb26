package app.core;

import com.torsazo.android.common.api.Api;
import com.torsazo.wear.standin.WatchLink;

/**
 * The extra API the wear host's shared client is built with, served by the same wearable service
 * as the wear APIs (the watch link, a stand-in here).
 */
public final class ExtraApis {
    public static final Api API = new Api<>(WatchLink.CONNECTION_BUILDER,
            new Api.Key<WatchLink.Connection>("Extra.API"));

    private ExtraApis() {
    }
}
