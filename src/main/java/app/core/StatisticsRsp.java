package app.core;

import com.tinnotech.penblesdk.utils.TntBleCommUtils;

/**
 * Reply 4 to the statistics request: byte 3 tells whether the recorder holds statistics records
 * to upload (1).
 */
public class StatisticsRsp extends BleResponse {
    public final boolean statisticsPending;

    public StatisticsRsp(byte[] value) {
        super(value);
        statisticsPending = TntBleCommUtils.getInstance().readUInt8(value, 3) == 1;
    }

    public boolean isStatisticsPending() {
        return statisticsPending;
    }

    @Override
    public String toString() {
        return "StatisticsRsp{pending=" + statisticsPending + "}";
    }
}
