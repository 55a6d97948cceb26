package app.core;

/**
 * Reply 61, one part of a statistics record the recorder keeps: its id (uint32 at byte 3), the
 * part's index and the number of parts (a byte each at 7 and 8), the reason the sync ends (a
 * signed byte at 9; negative while there is more), and the part's bytes from 10 on.
 */
public class StatisticsResult extends BleResponse {
    public final int id;
    public final int index;
    public final int total;
    public final int reason;
    public final byte[] content;

    public StatisticsResult(byte[] value) {
        super(value);
        com.tinnotech.penblesdk.utils.TntBleCommUtils bytes = com.tinnotech.penblesdk.utils.TntBleCommUtils.getInstance();
        id = (int) bytes.readUInt32(value, 3);
        index = bytes.readUInt8(value, 7);
        total = bytes.readUInt8(value, 8);
        reason = value[9];
        content = java.util.Arrays.copyOfRange(value, 10, value.length);
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "StatisticsResult{id=" + id + ", index=" + index + "/" + total + ", reason=" + reason + "}";
    }
}
