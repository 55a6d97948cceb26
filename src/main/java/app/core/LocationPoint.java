package app.core;

/**
 * One location fix: time in milliseconds, coordinates in degrees, accuracy in metres and speed in
 * metres per second (0 when the fix has none).
 */
public class LocationPoint {
    public final long time;
    public double latitude;
    public double longitude;
    public float accuracy;
    public float speed;

    public LocationPoint(long time) {
        this.time = time;
    }
}
