/*
 * Holds a polynomial over a field as an array of coefficients, highest degree first. The
 * constructor strips leading zeros, and the other methods depend on that: the degree is the array
 * length minus one, and a zero first entry can only mean the zero polynomial. Each arithmetic
 * method builds a new array with the field's add, subtract and multiply, then passes it back
 * through the constructor to trim it again.
 */
package app.core;

/**
 * A polynomial over a GaloisField, immutable. Coefficients are stored highest degree first, with
 * leading zeros removed (the zero polynomial is the single coefficient 0).
 */
public final class GaloisPolynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // When there are no leading zeros, the caller's array is kept as it is, so the caller must
        // not change it later. When every entry is zero, the result collapses to the single
        // coefficient 0.
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    public int[] getCoefficients() {
        // Hands out the internal array, so callers must treat it as read-only.
        return coefficients;
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // This check is enough because the constructor leaves a leading zero only in the
        // single-entry zero polynomial.
        return coefficients[0] == 0;
    }

    /** Returns the coefficient of x^degree. */
    public int getCoefficient(int degree) {
        // Maps a degree to an index from the end. For [5,0,7], degree 0 reads index 2 (7) and
        // degree 2 reads index 0 (5).
        return coefficients[coefficients.length - 1 - degree];
    }

    /** Returns the value of the polynomial at a (Horner's rule). */
    public int evaluateAt(int a) {
        if (a == 0) {
            return getCoefficient(0);
        }
        int result = 0;
        for (int coefficient : coefficients) {
            // Horner step, result = a·result + coefficient, taken highest first. For [1,2] at a
            // this gives 1·a + 2.
            result = field.add(field.multiply(a, result), coefficient);
        }
        return result;
    }

    public GaloisPolynomial add(GaloisPolynomial other) {
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        // The larger array's high-order terms have no partner, so they are copied unchanged. For
        // [1,2,3] + [4,5], lengthDiff is 1, so sum[0]=1, sum[1]=2+4 and sum[2]=3+5, all in the
        // field.
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i]);
        }
        // The top terms can cancel, and the constructor trims the zeros that result.
        return new GaloisPolynomial(field, sum);
    }

    public GaloisPolynomial subtract(GaloisPolynomial other) {
        if (other.isZero()) {
            return this;
        }
        return add(other.negative());
    }

    public GaloisPolynomial multiply(GaloisPolynomial other) {
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        // Degrees add when terms multiply, so the product has length m+n-1. Each pair (i,j) adds
        // into slot i+j.
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                product[i + j] = field.add(product[i + j], field.multiply(coefficients[i], other.coefficients[j]));
            }
        }
        return new GaloisPolynomial(field, product);
    }

    public GaloisPolynomial negative() {
        int[] negated = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            // Each coefficient's additive inverse is taken as 0 minus it in the field.
            negated[i] = field.subtract(0, coefficients[i]);
        }
        return new GaloisPolynomial(field, negated);
    }

    public GaloisPolynomial multiplyScalar(int scalar) {
        if (scalar == 0) {
            return field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisPolynomial(field, product);
    }

    /** Returns this * coefficient * x^degree. */
    public GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        // Entries past the original length stay 0, which shifts every term up by degree. For [3,1]
        // with degree 2, the result is [3c,1c,0,0].
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPolynomial(field, product);
    }
}
