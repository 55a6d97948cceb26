package app.core;

/**
 * Message type 14 on the recorder's Wi-Fi channel, answering the request that deletes a recording.
 */
public class FileDeleteResult extends BasePacket {
    public FileDeleteResult(byte[] data) {
        super(data);
    }

    @Override
    public int getType() {
        return 14;
    }
}
