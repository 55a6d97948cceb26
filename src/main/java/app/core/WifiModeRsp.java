package app.core;

/**
 * Message 10 from the recorder: the recorder switched to its Wi-Fi hotspot mode.
 */
public class WifiModeRsp extends BleResponse {
    public WifiModeRsp(byte[] value) {
        super(value);
    }

    @Override
    public String toString() {
        return "WifiModeRsp{" + HashUtils.toHex(data) + "}";
    }
}
