package app.core;

/**
 * Reply 51 to a push's finish request, laid out as message 50 (FotaResult): the push's uid at byte 3
 * and the device's result at byte 7 (0: firmware taken; 2: still checking, a further reply follows;
 * other codes fail as on 50).
 */
public class OtaFinishResponse extends FotaResult {

    public OtaFinishResponse(byte[] value) {
        super(value);
    }

    @Override
    public String toString() {
        return "OtaFinishRsp{uid=" + uid + ", result=" + result + "}";
    }
}
