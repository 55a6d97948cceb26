package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * A reply frame from the voice recorder over BLE: a head byte, the command id in bytes 1-2, and
 * the reply's fields from byte 3 on. Each reply class reads its own fields.
 */
public abstract class BleResponse {
    public final byte[] data;
    /** The name the reply logs under. */
    public final String tag = getClass().getSimpleName();

    public BleResponse(byte[] data) {
        this.data = data;
    }

    /** The command this frame answers. */
    public int getCommandId() {
        return TntBleCommUtils.getInstance().readUInt16(data, 1);
    }

    /** The reply kind of a status-style reply; 0 for replies that have none. */
    public int getType() {
        return 0;
    }

    /** The frame's length in bytes. */
    public int getLength() {
        return data.length;
    }
}
