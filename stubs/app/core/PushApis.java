/*
 * STAND-IN for the host program's push service, which cannot be had here. registerPush keeps the
 * configuration the app registers (getRegisteredConfigs) and answers success; no push ever comes.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.push.PushApi;
import com.torsazo.android.push.internal.PushConfig;
import com.torsazo.wear.standin.WatchLink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushApis {
    private static final List<PushConfig> sRegistered = new CopyOnWriteArrayList<>();

    public static final Api PUSH_API = new Api<>(WatchLink.CONNECTION_BUILDER, new Api.Key<WatchLink.Connection>("Push.API"));

    public static final PushApi pushApi = new PushApi() {
        @Override
        public PendingResult<Status> registerPush(TorsazoApiClient client, PushConfig config) {
            sRegistered.add(config);
            return new WatchLink.DonePendingResult<>(Status.ST_SUCCESS, new Handler(Looper.getMainLooper()));
        }
    };

    private PushApis() {
    }

    public static List<PushConfig> getRegisteredConfigs() {
        return new ArrayList<>(sRegistered);
    }
}
