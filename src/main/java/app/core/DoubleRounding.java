/*
 * Rounds finite doubles by a java.math.RoundingMode and converts them to long. isExactInt tests
 * from the exponent and fraction bits whether a value is whole. roundToDouble uses that test, long
 * casts and Math.rint, and roundToLong range-checks the result before truncating it.
 */
package app.core;

import java.math.RoundingMode;

public final class DoubleRounding {
    public static final double LN_2 = Math.log(2.0d);
    public static final double[] FACTORIAL_DOUBLES = {1.0d, 2.0922789888E13d, 2.631308369336935E35d, 1.2413915592536073E61d, 1.2688693218588417E89d, 7.156945704626381E118d, 9.916779348709496E149d, 1.974506857221074E182d, 3.856204823625804E215d, 5.5502938327393044E249d, 4.7147236359920616E284d};

    /**
     * NaN and infinities are never whole. Zero gets its own case because its exponent of -1023
     * would fail the bit test.
     */
    public static boolean isExactInt(double x) {
        if (!DoubleBits.isFinite(x)) {
            return false;
        }
        // 52 minus the trailing zeros of the significand is how many binary places the value
        // needs, and the value is whole when that count does not exceed the unbiased exponent: 1.5
        // needs 1 place at exponent 0, so false; 3.0 needs 1 at exponent 1, so true.
        return x == 0.0d || 52 - Long.numberOfTrailingZeros(DoubleBits.getSignificand(x)) <= Math.getExponent(x);
    }

    /**
     * Returns a value whose truncation toward zero is x rounded by mode, not always a whole
     * number: FLOOR of 2.5 returns 2.5, and the cast in roundToLong makes it 2.
     */
    public static double roundToDouble(double x, RoundingMode mode) {
        if (!DoubleBits.isFinite(x)) {
            throw new ArithmeticException("input is infinite or NaN");
        }
        switch (mode) {
            case UNNECESSARY:
                Checks.checkRoundingUnnecessary(isExactInt(x));
                return x;
            case FLOOR:
                if (x < 0.0d) {
                    if (!isExactInt(x)) {
                        // A negative non-integer is below 2^52 in magnitude, so the cast truncates
                        // toward zero without overflow: -2.5 becomes -2, then -3.
                        return ((double) ((long) x)) - 1.0d;
                    }
                    return x;
                }
                return x;
            case CEILING:
                if (x > 0.0d) {
                    if (!isExactInt(x)) {
                        return ((double) ((long) x)) + 1.0d;
                    }
                    return x;
                }
                return x;
            case DOWN:
                break;
            case UP:
                if (isExactInt(x)) {
                    return x;
                }
                // Non-whole values step one unit away from zero: 2.5 gives 3.0 and -2.5 gives
                // -3.0.
                if (x > 0.0d) {
                    return ((double) ((long) x)) + 1.0d;
                }
                return ((double) ((long) x)) - 1.0d;
            case HALF_EVEN:
                return Math.rint(x);
            case HALF_UP:
                double roundedUnbiased = Math.rint(x);
                // At an exact tie, half a unit is pushed away from zero: 2.5 becomes 3.0 and -2.5
                // becomes -3.0, where Math.rint alone would give 2.0 and -2.0.
                if (Math.abs(x - roundedUnbiased) == 0.5d) {
                    return x + Math.copySign(0.5d, x);
                }
                return roundedUnbiased;
            case HALF_DOWN:
                double roundedUnbiased2 = Math.rint(x);
                // At a tie, x is returned unchanged, so truncation afterwards rounds toward zero:
                // 2.5 leads to 2.
                if (Math.abs(x - roundedUnbiased2) == 0.5d) {
                    return x;
                }
                return roundedUnbiased2;
            default:
                throw new AssertionError();
        }
        return x;
    }

    public static long roundToLong(double x, RoundingMode mode) {
        double rounded = roundToDouble(x, mode);
        // Accepts values strictly between -2^63 - 1 and 2^63, whose truncation fits a long. The
        // non-short-circuit & evaluates both comparisons.
        Checks.checkInRange(-9.223372036854776E18d - rounded < 1.0d & rounded < 9.223372036854776E18d);
        return (long) rounded;
    }
}
