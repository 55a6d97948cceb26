/*
 * Exposes one lookup as an Observable of a single URL. Each subscription starts its own DNS-SD
 * browse for HTTP services. Each found service whose name equals the requested one is resolved,
 * and the first resolved address is emitted, after which the stream completes. A failed start or a
 * failed resolve ends the stream with an error, and unsubscribing stops the browse.
 */
package app.core;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.torsazo.companion.aw.base.App;

import rx.Emitter;
import rx.Observable;

/**
 * Finds a plug's control service on the home network by its NSD service name and gives its base
 * address ("http://host:port/"). Nothing is emitted while the service is not found; callers bound
 * the wait with a timeout.
 */
public class NsdScanner {
    /**
     * The DNS-SD type browsed for; only services advertised under it are seen.
     */
    public static final String SERVICE_TYPE = "_http._tcp.";

    /**
     * Created eagerly and holds no state, so every caller shares it.
     */
    private static final NsdScanner INSTANCE = new NsdScanner();

    public static NsdScanner getInstance() {
        return INSTANCE;
    }

    /**
     * LATEST keeps only the newest value when the subscriber is slow; at most one URL is sent
     * anyway.
     */
    public Observable<String> scan(String serviceName) {
        return Observable.create(emitter -> discover(serviceName, emitter), Emitter.BackpressureMode.LATEST);
    }

    public Observable<String> discover(String serviceName) {
        return scan(serviceName);
    }

    /**
     * Runs once per subscription, so each subscriber gets its own listener and its own discovery.
     */
    private void discover(String serviceName, Emitter<String> emitter) {
        NsdManager manager = (NsdManager) App.getContext().getSystemService(Context.NSD_SERVICE);
        if (manager == null) {
            emitter.onError(new IllegalStateException("NSD is not available"));
            return;
        }
        NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
            @Override
            public void onServiceFound(NsdServiceInfo service) {
                // The service name must match exactly; with a null name nothing ever matches and
                // the stream stays silent until the caller's timeout.
                if (serviceName != null && serviceName.equals(service.getServiceName())) {
                    manager.resolveService(service, new NsdManager.ResolveListener() {
                        @Override
                        public void onServiceResolved(NsdServiceInfo info) {
                            emitter.onNext("http://" + info.getHost().getHostAddress() + ":" + info.getPort() + "/");
                            emitter.onCompleted();
                        }

                        @Override
                        public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                            emitter.onError(new IllegalStateException("NSD resolve failed: " + errorCode));
                        }
                    });
                }
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                emitter.onError(new IllegalStateException("NSD discovery failed: " + errorCode));
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }
        };
        // The cancellation is registered before discovery starts, so an unsubscribe (such as a
        // timeout) stops the browse. NsdManager throws IllegalArgumentException for a listener it
        // no longer holds, which is only logged here.
        emitter.setCancellation(() -> {
            try {
                manager.stopServiceDiscovery(listener);
            } catch (IllegalArgumentException e) {
                Logger2.warn("NsdScanner", "discovery already stopped", e);
            }
        });
        // Discovery is asynchronous; results arrive later through the listener above.
        manager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener);
    }
}
