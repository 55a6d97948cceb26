/*
 * Runnable that clears the client's connection through DeviceCapabilities.setConnection with null
 * and logs a timeout message.
 */
package app.core;

public class ConnectionTimeoutTask implements Runnable {
    public final DeviceCapabilities client;

    public ConnectionTimeoutTask(DeviceCapabilities client) {
        this.client = client;
    }

    @Override // java.lang.Runnable
    public void run() {
        DeviceCapabilities.setConnection(this.client, null);
        DeviceCapabilities.logMessage(this.client, "message worker connection timeout....");
    }
}
