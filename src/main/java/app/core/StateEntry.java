package app.core;

/**
 * One span of a sport record between two pause points (SportDataParser builds them): its start
 * and end (UTC) and its kind, alternating 1 and 0 from the first span on.
 */
public class StateEntry {
    public long startUtc;
    public long endUtc;
    public int type;

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StateEntry [startUtc=" + startUtc + ", endUtc=" + endUtc + ", type=" + type + "]";
    }
}
