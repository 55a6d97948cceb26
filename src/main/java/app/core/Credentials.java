package app.core;

/**
 * A device's sign-in credentials: its device id, the watch's wwid and the session id.
 */
public class Credentials {
    public String device_id;
    public String wwid;
    public String sid;
}
