package app.core;

import java.nio.charset.StandardCharsets;

/**
 * Reply 2 to the handshake request: the recorder's serial number, ASCII from byte 3 on (padding
 * zeros dropped).
 */
public class SsnRsp extends BleResponse {
    public final String sn;

    public SsnRsp(byte[] value) {
        super(value);
        sn = new String(value, 3, value.length - 3, StandardCharsets.US_ASCII).replace("\u0000", "").trim();
    }

    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "SsnRsp{sn=" + sn + "}";
    }
}
