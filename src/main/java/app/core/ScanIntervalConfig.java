/*
 * Plain settings holder for interval scanning: whether it is on, a scan duration and a pause
 * duration, with getters and a toString.
 */
package app.core;

public class ScanIntervalConfig extends ConfigBase {

    public boolean enabled;

    public long pausesTime;

    public long scanTime;

    public long getPausesTime() {
        return pausesTime;
    }

    public long getScanTime() {
        return scanTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("ScanIntervalConfig [");
        // The label reads enable, not enabled, for this field.
        buffer.append("enable=").append(enabled);
        buffer.append(", scanTime=").append(scanTime);
        buffer.append(", pausesTime=").append(pausesTime);
        buffer.append("]");
        return buffer.toString();
    }

}
