package app.core;

/**
 * A session as the health server holds it (DataSession.fromRecord reads it): its kind, owner
 * (wwid, device_id), server id (sid), the time it covers and whether it was deleted.
 */
public class SessionRecord {
    public int activity;
    public String device_id;
    public String wwid;
    public long time_from;
    public long time_to;
    public String sid;
    public boolean deleted;
}
