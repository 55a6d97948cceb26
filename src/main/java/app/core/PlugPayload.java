package app.core;

/**
 * The body of a command to a plug and of its reply: the power state asked for (1 on, 0 off), and
 * in the reply the status (0 done) and the power state reached.
 */
public class PlugPayload {
    public int powerState;
    public int statusCode;
    public String deviceModel;
    public String deviceType;

    @Override
    public String toString() {
        return "PlugPayload{powerState=" + powerState + ", statusCode=" + statusCode
                + ", deviceModel=" + deviceModel + ", deviceType=" + deviceType + '}';
    }
}
