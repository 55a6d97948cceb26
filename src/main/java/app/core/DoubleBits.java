package app.core;

/**
 * Reads the parts of an IEEE 754 double.
 */
public final class DoubleBits {
    public static final long SIGNIFICAND_MASK = 0x000fffffffffffffL;
    public static final long IMPLICIT_BIT = SIGNIFICAND_MASK + 1;

    private DoubleBits() {
    }

    public static boolean isFinite(double d) {
        return !Double.isNaN(d) && !Double.isInfinite(d);
    }

    /**
     * The significand of a finite double as a whole number: with the implicit leading bit for a
     * normal value, shifted left once for a subnormal one.
     */
    public static long getSignificand(double d) {
        int exponent = Math.getExponent(d);
        long bits = Double.doubleToRawLongBits(d) & SIGNIFICAND_MASK;
        return exponent == Double.MIN_EXPONENT - 1 ? bits << 1 : bits | IMPLICIT_BIT;
    }
}
