package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import org.json.JSONObject;

/** Base for packet builders. Each subclass overrides {@link #getMessageType()} and
 *  {@link #toJsonBody()} to describe a message; the packet is an 8-byte head followed by the JSON body. */
public abstract class BasePacket2 {

    public String tag = getClass().getSimpleName();
    public int mVersion = WifiAgent.protocolVersion;//版本号

    public BasePacket2() {
    }

    public abstract int getMessageType();

    public abstract JSONObject toJsonBody();

    public byte[] toBytes() {
        return buildPacket();
    }

    public byte[] joinBytes(byte[]... data) {
        return HashUtils.concat(data);
    }


    public byte[] buildPacket() {

        // Length is counted in encoded bytes, not characters, so multi-byte characters count more
        // than once.
        byte[] jsonBodyBytes = toJsonBody().toString().getBytes();
        int lenLen = jsonBodyBytes.length;
        byte[] headerData = new byte[0];
        try {
            headerData = new byte[8];
            int offset = 0;
            // Fields are written in order, each call returning the next offset. The first field is
            // the total size: a 20-byte body gives 28.
            offset = TntBleCommUtils.getInstance().writeUInt24(headerData, offset, lenLen + 8);
            offset = TntBleCommUtils.getInstance().writeUInt8(headerData, offset, mVersion);
            offset = TntBleCommUtils.getInstance().writeUInt16(headerData, offset, getMessageType());
            offset = TntBleCommUtils.getInstance().writeUInt16(headerData, offset, lenLen);
        } catch (Exception e) {
            // On failure the packet is still built, using whatever header bytes were written
            // before the exception.
            Logger2.logException(this.tag + "- packHead : ", e);
        }

        return joinBytes(headerData, jsonBodyBytes);
    }
}
