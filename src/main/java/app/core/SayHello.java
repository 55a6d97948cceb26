package app.core;

/**
 * Message type 2 on the recorder's Wi-Fi channel: the recorder greets the phone once it joined the
 * channel, with its protocol version (the head's) and the MD5 of its serial number ("sn").
 */
public class SayHello extends BasePacket {
    public String snMd5 = "";

    public SayHello(byte[] data) {
        super(data);
        if (json != null) {
            snMd5 = json.optString("sn");
        }
    }

    public int getProtocolVersion() {
        return version;
    }

    public String getSnMd5() {
        return snMd5;
    }

    @Override
    public int getType() {
        return 2;
    }
}
