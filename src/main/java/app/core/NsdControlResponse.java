package app.core;

/**
 * A plug's reply to a command sent on the home network.
 */
public class NsdControlResponse {
    public PlugPayload payload;

    @Override
    public String toString() {
        return "NsdControlResponse{payload=" + payload + '}';
    }
}
