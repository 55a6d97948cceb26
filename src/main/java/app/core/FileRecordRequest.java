package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Command 26: asks for a page of the recorder's file list; after the head come the start time of
 * the last recording already listed (uint32, 0 for none), the page index (uint32) and whether it
 * is the last page wanted (a byte).
 */
public class FileRecordRequest extends PacketHeader {
    public final long fileId;
    public final long pageIndex;
    public final boolean lastPage;

    public FileRecordRequest(long fileId, long pageIndex, boolean lastPage) {
        this.fileId = fileId;
        this.pageIndex = pageIndex;
        this.lastPage = lastPage;
    }

    @Override
    public int getHeadType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 26;
    }

    @Override
    public byte[] pack() {
        byte[] head = buildHead();
        if (head.length <= 0) {
            return head;
        }
        TntBleCommUtils bytes = TntBleCommUtils.getInstance();
        return joinArrays(head, bytes.uint32ToBytes(fileId), bytes.uint32ToBytes(pageIndex),
            bytes.uint8ToBytes(lastPage ? 1 : 0));
    }
}
