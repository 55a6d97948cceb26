package app.core;

/**
 * Message type 5 on the recorder's Wi-Fi channel: a tip the recorder shows its client.
 */
public class ClientTips extends BasePacket {
    public ClientTips(byte[] data) {
        super(data);
    }

    @Override
    public int getType() {
        return 5;
    }
}
