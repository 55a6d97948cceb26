/*
 * Wraps a GaiaPdu and hands out that PDU's payload bytes.
 */
package app.core;

public class PayloadPacket extends GaiaPacketBase {
    public PayloadPacket(GaiaPdu gaiaPdu) {
        super(gaiaPdu);
    }

    public byte[] getPayload() {
        return getPdu().getPayload();
    }
}
