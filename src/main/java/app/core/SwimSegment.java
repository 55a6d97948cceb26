package app.core;

/**
 * One swim segment of a workout: its length in metres and the seconds it took.
 */
public class SwimSegment {
    public final float metres;
    public final float seconds;

    public SwimSegment(float metres, float seconds) {
        this.metres = metres;
        this.seconds = seconds;
    }
}
