package app.core;

/**
 * Message type 0 on the recorder's Wi-Fi channel: the recorder reports an error in a message it
 * got from the phone.
 */
public class UniversalErr extends BasePacket {
    public UniversalErr(byte[] data) {
        super(data);
    }

    @Override
    public int getType() {
        return 0;
    }
}
