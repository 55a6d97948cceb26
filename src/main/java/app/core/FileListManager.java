package app.core;

import com.tinnotech.penblesdk.entity.BleFile;
import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Gathers the recorder's file list over the BLE link. A list reply (26) may come in several
 * packets: after the head, byte 3 is 1 on the last packet, byte 4 the number of recordings in it,
 * and each recording takes 9 bytes: its start time and its length in bytes (uint32 each) and its
 * number of audio channels (a byte). Over the Wi-Fi channel the list comes as FileListResult
 * pages, asked for one page after another until the last.
 */
public final class FileListManager {
    private static final FileListManager INSTANCE = new FileListManager();

    private FileRecordInfo record = new FileRecordInfo();
    private boolean complete;
    private int pages;
    private FileListResult fileList;

    public static FileListManager getInstance() {
        return INSTANCE;
    }

    /** Starts gathering the list for this page. */
    public synchronized void setup(long pageIndex, int protocolVersion) {
        record = new FileRecordInfo();
        complete = false;
    }

    /** The start time of the last recording gathered so far, 0 for none. */
    public synchronized long getFileId() {
        return record.files.isEmpty() ? 0 : record.files.get(record.files.size() - 1).getTime();
    }

    public synchronized void parseFileList(byte[] values) {
        TntBleCommUtils bytes = TntBleCommUtils.getInstance();
        boolean last = bytes.readUInt8(values, 3) == 1;
        int count = bytes.readUInt8(values, 4);
        for (int i = 0, offset = 5; i < count; i++, offset += 9) {
            record.files.add(new BleFile(bytes.readUInt32(values, offset), bytes.readUInt32(values, offset + 4),
                bytes.readUInt8(values, offset + 8)));
        }
        complete = last;
    }

    /** Starts gathering the Wi-Fi list of this session. */
    public synchronized void prepare(long sessionId, int protocolVersion) {
        pages = 0;
        fileList = null;
        complete = false;
    }

    /** The number of Wi-Fi pages gathered so far, which is the index of the next page. */
    public synchronized int getPages() {
        return pages;
    }

    public synchronized void parse(byte[] values) {
        FileListResult page = new FileListResult(values);
        if (fileList == null) {
            fileList = page;
        } else {
            fileList.files.addAll(page.files);
        }
        pages++;
        complete = page.last;
    }

    public synchronized boolean isFinished() {
        return complete;
    }

    public synchronized FileListResult getFileList() {
        return fileList;
    }

    public synchronized boolean hasRecord() {
        return complete;
    }

    public synchronized FileRecordInfo getRecord() {
        return record;
    }
}
