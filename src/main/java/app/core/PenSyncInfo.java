package app.core;

/**
 * The result of a power command: count 1 for the cloud's reply (header), 0 for the plug's own
 * reply on the home network (payload).
 */
public class PenSyncInfo {
    public int count;
    public CloudControlResponse header;
    public NsdControlResponse payload;
}
