/*
 * Decodes the twelve digits after the start guard of one EAN-13 row and rebuilds the leading digit
 * from the parity of the first six. decodeRow reads six left-half digits and passes their parity
 * mask to determineFirstDigit. It then finds the middle guard, reads six right-half digits and
 * returns the offset just past them.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;

public final class EAN13Reader extends UpcEanReaderBase {
    /**
     * Index i holds the parity mask that encodes leading digit i, so a value's position in the
     * array is the digit.
     */
    public static final int[] firstDigitParity = {0, 11, 13, 14, 19, 25, 28, 21, 22, 26};
    /**
     * Reused for every digit: decodeDigit fills in four run widths, and their sum is how far the
     * offset moves.
     */
    public final int[] decodeCounters = new int[4];

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.EAN_13;
    }

    @Override
    public int decodeRow(BitRow row, int[] startGuardRange, StringBuilder resultString) throws NotFoundException {
        int[] counters = this.decodeCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startGuardRange[1];
        int lgPatternFound = 0;
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = UpcEanReaderBase.decodeDigit(row, counters, rowOffset, UpcEanReaderBase.FIRST_HALF_PATTERNS);
            // bestMatch % 10 folds both pattern sets onto the digits 0 to 9, and adding 48 turns
            // that into the ASCII character.
            resultString.append((char) ((bestMatch % 10) + 48));
            for (int counter : counters) {
                rowOffset += counter;
            }
            // A match at index 10 or above came from the second set of ten left-half patterns;
            // digit x sets bit 5 - x, so the first digit sets the highest bit.
            if (bestMatch >= 10) {
                lgPatternFound |= 1 << (5 - x);
            }
        }
        determineFirstDigit(resultString, lgPatternFound);
        int[] m = UpcEanReaderBase.findGuardPattern(row, rowOffset, true, UpcEanReaderBase.MIDDLE_GUARD_PATTERN);
        int offset = m[1];
        for (int x = 0; x < 6 && offset < end; x++) {
            resultString.append((char) (UpcEanReaderBase.decodeDigit(row, counters, offset, UpcEanReaderBase.SECOND_HALF_PATTERNS) + 48));
            for (int counter : counters) {
                offset += counter;
            }
        }
        return offset;
    }

    /**
     * Example: mask 11 (binary 001011, digits 2, 4 and 5 from the second set) equals
     * firstDigitParity[1], so '1' goes in front; a mask not in the table throws NotFoundException.
     */
    public static void determineFirstDigit(StringBuilder resultString, int lgPatternFound) throws NotFoundException {
        for (int i = 0; i < 10; i++) {
            if (lgPatternFound == firstDigitParity[i]) {
                resultString.insert(0, (char) (i + 48));
                return;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
