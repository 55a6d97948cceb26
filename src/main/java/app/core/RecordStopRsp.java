package app.core;

/**
 * Message 23 from the recorder: the recorder stopped a recording.
 */
public class RecordStopRsp extends BleResponse {
    public RecordStopRsp(byte[] value) {
        super(value);
    }

    @Override
    public String toString() {
        return "RecordStopRsp{" + HashUtils.toHex(data) + "}";
    }
}
