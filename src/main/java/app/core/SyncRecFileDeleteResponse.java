/*
 * Parses a command-31 response byte array into an optional session id and a status byte, reading
 * both through TntBleCommUtils.
 */
package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

public class SyncRecFileDeleteResponse extends PenResponse {
    public long sessionId;
    public final int status;
    public int getStatus() {
        return status;
    }

    public SyncRecFileDeleteResponse(byte[] response, int length) {
        super(response);
        // Reading starts at offset 3. With a length of 7 or more, bytes 3 to 6 give sessionId and
        // byte 7 gives the status. With a shorter length, byte 3 is the status and sessionId stays
        // 0.
        int index = 3;
        if (length >= 7) {
            this.sessionId = TntBleCommUtils.getInstance().readUInt32(response, index);
            index += 4;
        }

        this.status = TntBleCommUtils.getInstance().readUInt8(response, index);
    }

    @Override
    public int getCmdId() {
        return 31;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "SyncRecFileDelRsp{sessionId=%d, status=%d} ", this.sessionId, this.status);
    }
}
