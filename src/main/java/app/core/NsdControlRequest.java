package app.core;

/**
 * A command sent straight to a plug on the home network: the plug's client id and the command as
 * a PlugPayload in JSON.
 */
public class NsdControlRequest {
    public String clientId;
    public String payload;

    @Override
    public String toString() {
        return "NsdControlRequest{clientId=" + clientId + ", payload=" + payload + '}';
    }
}
