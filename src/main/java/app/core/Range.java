package app.core;

/**
 * A closed range of ints from min to max.
 */
public final class Range {
    public final int min;
    public final int max;

    public Range(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public Range(Range range) {
        this(range.min, range.max);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
