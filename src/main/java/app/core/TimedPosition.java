/*
 * Immutable pair of timeUs and position compared by value, with ZERO as a shared instance holding
 * both at zero.
 */
package app.core;

final public class TimedPosition {

    public final static TimedPosition ZERO = new TimedPosition(0, 0);

    public final long timeUs;

    public final long position;

    public TimedPosition(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        TimedPosition that = (TimedPosition) o;
        return timeUs == that.timeUs && position == that.position;
    }

    @Override
    public int hashCode() {
        // Each field is cast to int first, keeping only its low 32 bits; equal pairs still hash
        // alike, e.g. timeUs 2 and position 5 give 67.
        return (int) timeUs * 31 + (int) position;
    }

    @Override
    public String toString() {
        return "[timeUs=" + timeUs + ", position=" + position + "]";
    }

}
