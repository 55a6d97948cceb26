package app.core;

import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.common.api.Result;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.internal.ConnectionConfiguration;

/**
 * The wearable service's link to the watch: which watch to connect to, and whether the link is
 * enabled.
 */
public interface ConnectionApi {

    /** Stores the configuration and connects to the watch it names. */
    PendingResult<Status> connect(TorsazoApiClient client, ConnectionConfiguration configuration);

    PendingResult<Status> disconnect(TorsazoApiClient client);

    PendingResult<ConfigResult> getConfig(TorsazoApiClient client);

    PendingResult<Status> enableConnection(TorsazoApiClient client);

    PendingResult<Status> disableConnection(TorsazoApiClient client);

    interface ConfigResult extends Result {
        /** The stored configuration, or null when none was stored. */
        ConnectionConfiguration getConfiguration();
    }
}
