package app.core;

public class PenSyncInfo {
    public int count;
    public SyncHeader header;
    public SyncPayload payload;
}
