/*
 * Holds two codeword counts, each checked to lie in 0 to 10, on top of the format information
 * passed to BaseHeader. A count of exactly 10 reports as full.
 */
package app.core;

import com.google.zxing.FormatException;

public final class BoundedPair extends BaseHeader {
    public final int firstValue;
    public final int secondValue;

    public BoundedPair(int formatInformation, int firstCodewords, int secondCodewords)
            throws FormatException {
        super(formatInformation);
        // Either count outside 0..10 rejects the whole header; for example (3, 11) throws
        // FormatException and no object is built.
        if (firstCodewords < 0 || firstCodewords > 10 || secondCodewords < 0 || secondCodewords > 10) {
            throw FormatException.getFormatInstance();
        }
        this.firstValue = firstCodewords;
        this.secondValue = secondCodewords;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public boolean isFirstFull() {
        return firstValue == 10;
    }

    public boolean isSecondFull() {
        return secondValue == 10;
    }

}
