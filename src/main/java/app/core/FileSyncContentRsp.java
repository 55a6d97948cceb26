/*
 * Parses a file-sync content packet. The base class decodes a JSON header, and this constructor
 * reads the session id, offset, length and last flag from it, then copies length payload bytes
 * that follow the header. Keys absent from the JSON leave their fields at zero. With no JSON at
 * all the constructor returns early and data stays null.
 */
package app.core;

public class FileSyncContentRsp extends BasePacket {
    /** JSON keys of the content information. */
    private final static String KEY_SESSION = "session";
    private final static String KEY_OFFSET = "offset";
    private final static String KEY_LENGTH = "length";
    private final static String KEY_END = "last";

    public long sessionId;

    public int offset;

    public int length;

    public int last;

    public byte[] data;

    public FileSyncContentRsp(byte[] data) {
        super(data);
        if (json == null) {
            return;
        }
        // Every throwable, including the range check's IllegalArgumentException and checked JSON
        // errors, is rethrown through sneakyThrow without wrapping.
        try {
            if (json.has(KEY_SESSION)) {
                sessionId = json.getLong(KEY_SESSION);
            }
            if (json.has(KEY_OFFSET)) {
                offset = json.getInt(KEY_OFFSET);
            }
            if (json.has(KEY_LENGTH)) {
                length = json.getInt(KEY_LENGTH);
            }
            if (json.has(KEY_END)) {
                last = json.getInt(KEY_END);
            }
            // The payload starts 8 bytes past jsonLength. With jsonLength 20 and a 100-byte
            // packet, start is 28 and a length up to 72 fits, while 73 or a negative length
            // throws.
            int start = jsonLength + 8;
            if (length < 0 || start < 0 || start > data.length || length > data.length - start) {
                throw new IllegalArgumentException("Content length " + length
                        + " does not fit packet of " + data.length + " bytes");
            }
            this.data = new byte[length];
            System.arraycopy(data, start, this.data, 0, length);
        } catch (Throwable thrown) {
            // JSON errors are rethrown unchecked
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getType() {
        return 13;
    }

    public int getOffset() {
        return offset;
    }


    public byte[] getData() {
        return this.data;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Only the value 1 counts as last; any other value, including an absent key, gives false.
     */
    public boolean isLast() {
        return last == 1;
    }

    @Override
    public String toString() {
        return "FileSyncContentRsp{" +
                "sessionId=" + sessionId +
                ", offset=" + offset +
                ", length=" + length +
                "} " + super.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
