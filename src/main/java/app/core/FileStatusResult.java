package app.core;

/**
 * Message type 12 on the recorder's Wi-Fi channel, answering the request for a recording's content:
 * the pull's status ("status"; 0 when the content follows as type 13 messages).
 */
public class FileStatusResult extends BasePacket {
    public int status = -1;

    public FileStatusResult(byte[] data) {
        super(data);
        if (json != null) {
            status = json.optInt("status", -1);
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public String toString() {
        return "FileStatusResult{status=" + status + "}";
    }
}
