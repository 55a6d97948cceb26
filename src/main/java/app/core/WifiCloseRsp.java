package app.core;

/**
 * Message type 4 on the recorder's Wi-Fi channel: the recorder closes its hotspot and goes back to
 * Bluetooth.
 */
public class WifiCloseRsp extends BasePacket {
    public WifiCloseRsp(byte[] data) {
        super(data);
    }

    @Override
    public int getType() {
        return 4;
    }
}
