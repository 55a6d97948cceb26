/*
 * Reply to the sync-file tail command that carries the session id and a CRC read from the raw
 * frame.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

public class SyncFileTailResponse extends BleResponse {
    public long sessionId;
    public int crc;

    /**
     * The session id is read from byte offset 3 and the CRC from offset 7 of the raw value.
     */
    public SyncFileTailResponse(byte[] value) {
        super(value);
        this.sessionId = TntBleCommUtils.getInstance().readLong(value, 3);
        this.crc = TntBleCommUtils.getInstance().readInt(value, 7);
    }

    @Override
    public int getCommandId() {
        // Command id 29 identifies this response type.
        return 29;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "SyncFileTailRsp{sessionId=%d, crc=%d}", new Object[]{Long.valueOf(this.sessionId), Integer.valueOf(this.crc)});
    }
}
