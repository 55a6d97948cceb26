/*
 * Corrects a received codeword array in place over GaloisField.DEFAULT and returns how many
 * symbols it changed. decode computes syndromes and returns 0 when all of them are zero. Otherwise
 * it runs the extended Euclidean algorithm to get an error locator and an evaluator, finds the
 * locator's roots by testing every nonzero field element, and computes each error magnitude from
 * the evaluator and the locator's formal derivative. It subtracts each magnitude at the matching
 * position. An inconsistency at any step throws ChecksumException, and in the last loop some
 * positions may already have been changed when it does.
 */
package app.core;

import com.google.zxing.ChecksumException;

public final class ReedSolomonDecoder {
    public final GaloisField gf = GaloisField.DEFAULT;

    public int decode(int[] received, int numECCodewords, int[] erasures) throws ChecksumException {
        int c;
        GaloisPolynomial poly = new GaloisPolynomial(gf, received);
        int[] syndromeCoefficients = new int[numECCodewords];
        boolean error = false;
        // Syndrome c is the received polynomial evaluated at gf.exp(c), stored from c =
        // numECCodewords down to 1 so that index 0 holds the highest one.
        for (c = numECCodewords; c > 0; c--) {
            int eval = poly.evaluateAt(gf.exp(c));
            syndromeCoefficients[numECCodewords - c] = eval;
            if (eval != 0) {
                error = true;
            }
        }
        if (!error) {
            return 0;
        }
        GaloisPolynomial knownErrors = gf.getOne();
        if (erasures != null) {
            for (int erasure : erasures) {
                knownErrors = knownErrors.multiply(new GaloisPolynomial(gf, new int[]{gf.subtract(0, gf.exp((received.length - 1) - erasure)), 1}));
            }
        }
        // Starts from the monomial of degree numECCodewords and the syndrome polynomial; the
        // result is the locator sigma and the evaluator omega, both scaled so that sigma's
        // constant term is 1.
        GaloisPolynomial[] sigmaOmega = runEuclideanAlgorithm(gf.buildMonomial(numECCodewords, 1), new GaloisPolynomial(gf, syndromeCoefficients), numECCodewords);
        GaloisPolynomial sigma = sigmaOmega[0];
        GaloisPolynomial omega = sigmaOmega[1];
        int[] errorLocations = findErrorLocations(sigma);
        int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);
        for (c = 0; c < errorLocations.length; c++) {
            // The log of a location counts back from the last index: with 10 received symbols and
            // a log of 3, the error is at index 6; a log beyond the first index gives a negative
            // position and throws.
            int position = (received.length - 1) - gf.log(errorLocations[c]);
            if (position >= 0) {
                received[position] = gf.subtract(received[position], errorMagnitudes[c]);
            } else {
                throw ChecksumException.getChecksumInstance();
            }
        }
        return errorLocations.length;
    }

    public final int[] findErrorLocations(GaloisPolynomial errorLocator) throws ChecksumException {
        int numErrors = errorLocator.getDegree();
        int[] result = new int[numErrors];
        int i = 1;
        int found = 0;
        // Tests each field element from 1 to size-1 as a root, and each root i marks location
        // gf.inverse(i); a locator of degree 2 must yield exactly 2 roots, otherwise it throws.
        while (i < gf.getSize() && found < numErrors) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[found] = gf.inverse(i);
                found++;
            }
            i++;
        }
        if (found == numErrors) {
            return result;
        }
        throw ChecksumException.getChecksumInstance();
    }

    public final int[] findErrorMagnitudes(GaloisPolynomial errorEvaluator, GaloisPolynomial errorLocator, int[] errorLocations) {
        int degree = errorLocator.getDegree();
        int[] derivativeCoefficients = new int[degree];
        int i = 1;
        while (i <= degree) {
            // Formal derivative: the coefficient of x^i times i lands at index degree-i, so the
            // array lists the highest power first.
            derivativeCoefficients[degree - i] = gf.multiply(i, errorLocator.getCoefficient(i));
            i++;
        }
        GaloisPolynomial formalDerivative = new GaloisPolynomial(gf, derivativeCoefficients);
        int length = errorLocations.length;
        int[] result = new int[length];
        for (i = 0; i < length; i++) {
            int xiInverse = gf.inverse(errorLocations[i]);
            // Forney step: the magnitude is minus omega divided by the derivative, both evaluated
            // at the inverse of the location.
            int numerator = gf.subtract(0, errorEvaluator.evaluateAt(xiInverse));
            int denominator = gf.inverse(formalDerivative.evaluateAt(xiInverse));
            result[i] = gf.multiply(numerator, denominator);
        }
        return result;
    }

    public final GaloisPolynomial[] runEuclideanAlgorithm(GaloisPolynomial a, GaloisPolynomial b, int R) throws ChecksumException {
        if (a.getDegree() < b.getDegree()) {
            GaloisPolynomial temp = a;
            a = b;
            b = temp;
        }
        GaloisPolynomial rLast = a;
        GaloisPolynomial r = b;
        GaloisPolynomial tLast = gf.getZero();
        GaloisPolynomial t = gf.getOne();
        // Stops once the remainder's degree falls below R/2 by integer division, so R = 7 stops
        // below degree 3; a zero divisor throws instead of being divided by.
        while (r.getDegree() >= R / 2) {
            GaloisPolynomial rLastLast = rLast;
            GaloisPolynomial tLastLast = tLast;
            rLast = r;
            tLast = t;
            if (rLast.isZero()) {
                throw ChecksumException.getChecksumInstance();
            }
            r = rLastLast;
            GaloisPolynomial q = gf.getZero();
            int dltInverse = rLast.getCoefficient(rLast.getDegree());
            dltInverse = gf.inverse(dltInverse);
            while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
                int degreeDiff = r.getDegree() - rLast.getDegree();
                int scale = gf.multiply(r.getCoefficient(r.getDegree()), dltInverse);
                q = q.add(gf.buildMonomial(degreeDiff, scale));
                r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
            }
            // Computes the new coefficient as tLastLast minus q times tLast, written as the
            // negation of the reverse difference.
            t = q.multiply(tLast).subtract(tLastLast).negative();
        }
        GaloisPolynomial sigma = t;
        GaloisPolynomial omega = r;
        int c = sigma.getCoefficient(0);
        if (c != 0) {
            c = gf.inverse(c);
            return new GaloisPolynomial[]{sigma.multiplyScalar(c), omega.multiplyScalar(c)};
        }
        throw ChecksumException.getChecksumInstance();
    }
}
