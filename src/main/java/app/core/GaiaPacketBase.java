package app.core;

/**
 * A GAIA packet built around one PDU, which it hands to subclasses as it is.
 */
public class GaiaPacketBase {
    public final GaiaPdu pdu;

    public GaiaPacketBase(GaiaPdu pdu) {
        this.pdu = pdu;
    }

    public GaiaPdu getPdu() {
        return pdu;
    }
}
