package app.core;

/**
 * One message the phone sends on the recorder's Wi-Fi channel (WebSocketOperation): its bytes and,
 * when a reply is awaited, the message types that answer it and the session that hears them
 * (on a new thread when async, else on the socket's thread).
 */
public class Packet {
    /** A packet not sent within this time is dropped by the send loop. */
    private static final long TIMEOUT_MS = 10_000L;

    private final int[] responseIds;
    private final byte[] data;
    private final boolean async;
    private final ResponseCallback session;
    private final long createdAt = System.currentTimeMillis();

    public Packet(int[] responseIds, byte[] data, boolean async, ResponseCallback session) {
        this.responseIds = responseIds;
        this.data = data;
        this.async = async;
        this.session = session;
    }

    /** A message that awaits no reply. */
    public Packet(byte[] data) {
        this(new int[0], data, false, null);
    }

    public int[] getResponseIds() {
        return responseIds;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isAsync() {
        return async;
    }

    public ResponseCallback getSession() {
        return session;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > TIMEOUT_MS;
    }
}
