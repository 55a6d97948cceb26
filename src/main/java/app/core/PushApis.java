package app.core;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.push.PushApi;
import com.torsazo.android.push.standin.PushService;
import com.torsazo.wear.standin.WatchLink;

/**
 * The push API a TorsazoApiClient is built with (PUSH_API) and its entry point. The push service
 * of the host program is a stand-in here.
 */
public final class PushApis {
    public static final Api PUSH_API = new Api<>(WatchLink.CONNECTION_BUILDER,
            new Api.Key<WatchLink.Connection>("Push.API"));

    public static final PushApi pushApi = PushService.get();

    private PushApis() {
    }
}
