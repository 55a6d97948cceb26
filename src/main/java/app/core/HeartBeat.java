package app.core;

/**
 * One heartbeat sample row of a HeartBeatData batch: its time offset and its heart rate.
 */
public class HeartBeat {
    public final int offset;
    public final int heartRate;

    public HeartBeat(int offset, int heartRate) {
        this.offset = offset;
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "HeartBeat [offset=" + offset + ", heartRate=" + heartRate + "]";
    }
}
