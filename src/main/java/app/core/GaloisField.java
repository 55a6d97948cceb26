package app.core;

/**
 * Arithmetic in the prime field of integers modulo 929, with 3 as the generator; the field of
 * ReedSolomonDecoder's error correction. Elements are the ints 0 to 928.
 */
public final class GaloisField {
    public static final GaloisField DEFAULT = new GaloisField(929, 3);

    public final int modulus;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial zero;
    public final GaloisPolynomial one;

    public GaloisField(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GaloisPolynomial(this, new int[]{0});
        one = new GaloisPolynomial(this, new int[]{1});
    }

    public GaloisPolynomial getZero() {
        return zero;
    }

    public GaloisPolynomial getOne() {
        return one;
    }

    /** Returns coefficient * x^degree. */
    public GaloisPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }

    public int add(int a, int b) {
        return (a + b) % modulus;
    }

    public int subtract(int a, int b) {
        return (modulus + a - b) % modulus;
    }

    /** Returns generator^a. */
    public int exp(int a) {
        return expTable[a];
    }

    /** Returns the power of the generator that gives a; a must not be 0. */
    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    /** Returns the multiplicative inverse of a; a must not be 0. */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[modulus - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }

    public int getSize() {
        return modulus;
    }
}
