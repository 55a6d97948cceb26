package app.core;

/**
 * Command 30, the head alone: stops the pull of a recording; the recorder answers with
 * SyncFileStopRsp.
 */
public class SyncFileStopRequest extends PacketHeader {
    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 30;
    }
}
