package app.core;

/**
 * Message 20 from the recorder: the recorder started a recording.
 */
public class RecordStartRsp extends BleResponse {
    public RecordStartRsp(byte[] value) {
        super(value);
    }

    @Override
    public String toString() {
        return "RecordStartRsp{" + HashUtils.toHex(data) + "}";
    }
}
