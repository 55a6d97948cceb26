package com.torsazo.wear.util;

/**
 * Unit conversions between metric and imperial values.
 */
public final class UnitsUtility {
    public static final float CM_PER_INCH = 2.54f;
    public static final int INCHES_PER_FOOT = 12;

    private UnitsUtility() {
    }

    /**
     * For example, 5 ft 10 in gives 177.8 cm.
     */
    public static float inch2Cm(int feet, int inch) {
        return (feet * INCHES_PER_FOOT + inch) * CM_PER_INCH;
    }

    public static final class Time {
        private Time() {
        }

        public static float ms2min(long ms) {
            return ms / 60000f;
        }
    }

    public static final class Speed {
        private Speed() {
        }

        public static float mPs2kmPh(float metresPerSecond) {
            return metresPerSecond * 3.6f;
        }

        public static float mPs2milePh(float metresPerSecond) {
            return metresPerSecond * 3600f / Length.METRES_PER_MILE;
        }
    }

    public static final class Length {
        public static final float METRES_PER_MILE = 1609.344f;

        private Length() {
        }

        public static float m2km(float metres) {
            return metres / 1000f;
        }

        public static float m2mile(float metres) {
            return metres / METRES_PER_MILE;
        }
    }
}
