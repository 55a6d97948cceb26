/*
 * Parses a BLE response that carries a session id and a status byte, and reports a fixed length of
 * 28.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

public class SyncFileHeadRsp extends BleResponse {
    public long sessionId;
    public int status;

    public SyncFileHeadRsp(byte[] bytes) {
        super(bytes);
        // The session id is an unsigned 32-bit value at byte offset 3, held in a long; the status
        // is the byte at offset 7.
        this.sessionId = TntBleCommUtils.getInstance().readUInt32(bytes, 3);
        this.status = TntBleCommUtils.getInstance().readUInt8(bytes, 7);
    }

    @Override
    public int getLength() {
        return 28;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "SyncFileHeadRsp{sessionId=%d, status=%d}", Long.valueOf(this.sessionId), Integer.valueOf(this.status));
    }
}
