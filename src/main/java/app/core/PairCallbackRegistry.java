package app.core;

import com.torsazo.ticpod.service.PairService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide list of PairService's callbacks, one per service instance, so a callback
 * registered by one instance is still reached from the service's receivers and handlers. A
 * callback is attached to its service as it registers.
 */
public final class PairCallbackRegistry {

    public static final PairCallbackRegistry INSTANCE = new PairCallbackRegistry();

    private final Map<PairService, PairService.PairCallback> callbacks = new ConcurrentHashMap<>();

    private PairCallbackRegistry() {
    }

    public void register(PairService service, PairService.PairCallback callback) {
        callbacks.put(service, callback);
        callback.onServiceAttached(service);
    }

    public Map<PairService, PairService.PairCallback> getCallbacks() {
        return callbacks;
    }
}
