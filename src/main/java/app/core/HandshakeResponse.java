package app.core;

/**
 * Reply type 1 on the recorder's Wi-Fi channel to the phone's hello (HelloRequest): the result
 * ("status"; 0 when the recorder took the phone's token).
 */
public class HandshakeResponse extends BasePacket {
    public int resultCode = -1;

    public HandshakeResponse(byte[] data) {
        super(data);
        if (json != null) {
            resultCode = json.optInt("status", -1);
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public int getType() {
        return 1;
    }
}
