package app.core;

/**
 * The app's shared services by role; the band's device service holds the app's server identity.
 */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final AppConfig deviceService = () -> SignatureBuilder.APP_KEY;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public AppConfig getDeviceService() {
        return deviceService;
    }
}
