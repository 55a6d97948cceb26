package app.core;

import com.calrovia.ble.bean.constant.FlashInfoType;

/**
 * What a pedometer's flash memory holds: the span of its records (UTC), their count and the kind
 * of chip.
 */
public class FlashInfo {
    public String startUtc;
    public String endUtc;
    public String count;
    public FlashInfoType type;

    public void setStartUtc(String startUtc) {
        this.startUtc = startUtc;
    }

    public void setEndUtc(String endUtc) {
        this.endUtc = endUtc;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setType(FlashInfoType type) {
        this.type = type;
    }
}
