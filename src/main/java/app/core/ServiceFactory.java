/*
 * Returns a new ServiceClientImpl on each call, typed as ServiceClient.
 */
package app.core;

public class ServiceFactory {

    public static ServiceClient create() {
        return new ServiceClientImpl();
    }
}
