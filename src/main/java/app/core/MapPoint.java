/*
 * An immutable coordinate pair made through Builder. The builder's fields start at 0.0, so a
 * coordinate that is never set comes out as 0.
 */
package app.core;

/**
 * A place marked on a route map, in degrees.
 */
public class MapPoint {
    public final double latitude;
    public final double longitude;

    private MapPoint(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public static class Builder {
        private double latitude;
        private double longitude;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Each call makes a new point from the current values, so one builder can make several
         * points.
         */
        public MapPoint build() {
            return new MapPoint(this);
        }
    }
}
