package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.nio.charset.StandardCharsets;

/**
 * The second handshake (command 1, step 1): after the first handshake's fields (see
 * PenCommandPacket) come the product key and the device secret the link was opened with, each
 * as a length byte and its ASCII bytes.
 */
public class TwoHandshakeRequest extends PenCommandPacket {
    public final String productKey;
    public final String deviceSecret;

    public TwoHandshakeRequest(int sessionId, int command, String payload, int protocolVersion,
                               String productKey, String deviceSecret) {
        super(sessionId, command, payload, protocolVersion);
        this.productKey = productKey;
        this.deviceSecret = deviceSecret;
    }

    @Override
    public byte[] pack() {
        byte[] first = super.pack();
        return joinArrays(first, field(productKey), field(deviceSecret));
    }

    private static byte[] field(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.US_ASCII);
        return HashUtils.concat(TntBleCommUtils.getInstance().uint8ToBytes(bytes.length), bytes);
    }
}
