/*
 * A timestamped blood oxygen entry that pairs one day's summary with a list of ranges, each range
 * holding its own max, min and index. The summary reference is final, while the ranges list can be
 * replaced after construction.
 */
package com.torsazo.health.companion.oxygen;

import android.graphics.Path;

import java.util.List;

import app.core.TimeFormatter;
import app.core.TimedItem;

public class BloodOxygenRecord extends TimedItem {
    public final BloodOxygenSummary summary;
    public List<RangeBloodOxygen> ranges;

    public BloodOxygenRecord(long timestamp, BloodOxygenSummary summary, List<RangeBloodOxygen> ranges) {
        super(timestamp);
        this.summary = summary;
        this.ranges = ranges;
    }

    /**
     * The constructor leaves path unset, so it stays null until a caller assigns a drawing path
     * for this range.
     */
    public static class RangeBloodOxygen {
        public float max;
        public float min;
        public int index;
        public Path path;

        public RangeBloodOxygen(float max, float min, int index) {
            this.max = max;
            this.min = min;
            this.index = index;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("RangeBloodOxygen{");
            sb.append(", max=").append(max);
            sb.append(", min=").append(min);
            sb.append(", index=").append(index);
            sb.append('}');
            return sb.toString();
        }
    }

    public static class BloodOxygenSummary {
        public long uploadTime;
        public int lowCountStart;
        public int lowCountEnd;
        public float max;
        public float min;
        public float avg;
        public int lowLimitCount;

        /**
         * Only uploadTime, passed through TimeFormatter, max, min, avg and lowLimitCount are
         * printed; lowCountStart and lowCountEnd are left out.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("BloodOxygenSummary{");
            sb.append("uploadTime=").append(TimeFormatter.format(uploadTime));
            sb.append(", max=").append(max);
            sb.append(", min=").append(min);
            sb.append(", avg=").append(avg);
            sb.append(", lowLimitCount=").append(lowLimitCount);
            sb.append('}');
            return sb.toString();
        }
    }
}
