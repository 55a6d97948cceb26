/*
 * Returns an app instance id to its caller. It first checks the storage's cached id. Otherwise it
 * asks the delegate client, spending at most 120000 ms across no more than two fetch attempts. A
 * non-null result is cached back into storage. When no id is obtained, a TimeoutException is
 * thrown.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

public final class AppInstanceIdCallable implements Callable {
    public MeasurementClient measurement;

    public AppInstanceIdCallable(MeasurementClient measurement) {
        this.measurement = measurement;
    }

    @Override
    public final Object call() throws Exception {
        // A cached id returns at once, before any thread check or fetch.
        String cachedId = this.measurement.getStorage().getCachedAppInstanceId();
        if (cachedId != null) {
            return cachedId;
        }
        String appInstanceId;
        MeasurementClient client = this.measurement.getDelegate();
        if (client.getScheduler().isWorkerThread()) {
            client.getLogger().warning().log("Cannot retrieve app instance id from analytics worker thread");
            appInstanceId = null;
        } else {
            // The returned scheduler is not used.
            client.getScheduler();
            if (!ThreadChecks.isMainThread()) {
                long start = client.getClock().now();
                // The first attempt may use the whole 120000 ms budget.
                appInstanceId = client.fetchAppInstanceId(120000);
                long elapsed = client.getClock().now() - start;
                if (appInstanceId == null && elapsed < 120000) {
                    // The retry gets only what is left of the budget. For example, a null after
                    // 30000 ms allows at most 90000 ms more. No retry is made once 120000 ms have
                    // passed.
                    appInstanceId = client.fetchAppInstanceId(120000 - elapsed);
                }
            } else {
                client.getLogger().warning().log("Cannot retrieve app instance id from main thread");
                appInstanceId = null;
            }
        }
        if (appInstanceId != null) {
            this.measurement.getStorage().setCachedAppInstanceId(appInstanceId);
            return appInstanceId;
        }
        // Also reached when the fetch was refused because of the calling thread, not only after
        // waiting.
        throw new TimeoutException();
    }
}
