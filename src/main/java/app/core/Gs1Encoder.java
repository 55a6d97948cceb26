/*
 * Writes the GTIN part of a GS1 expanded barcode string. appendGtin adds "(01)" and a leading 9,
 * and appendDigitBlocks adds four three-digit blocks read from the bit data. appendCheckDigit then
 * completes the 14 digits with a mod-10 check digit computed over the 13 digits before it.
 */
package app.core;

public abstract class Gs1Encoder extends ExpandedDecoder {
    public Gs1Encoder(com.google.zxing.common.BitArray information) {
        super(information);
    }


    public static void appendCheckDigit(StringBuilder buf, int currentPos) {
        int checkDigit = 0;
        for (int i = 0; i < 13; i++) {
            int digit = buf.charAt(i + currentPos) - '0';
            checkDigit += (i & 0x01) == 0 ? 3 * digit : digit;
        }
        // Weights alternate 3 and 1, starting from the first digit. A sum of 87 gives 10 - 7 = 3;
        // a sum ending in 0 gives 10, which becomes 0.
        checkDigit = 10 - (checkDigit % 10);
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        buf.append(checkDigit);
    }

    public final void appendGtin(StringBuilder buf, int currentPos) {
        buf.append("(01)");
        int initialPosition = buf.length();
        buf.append('9');

        appendDigitBlocks(buf, currentPos, initialPosition);
    }

    public final void appendDigitBlocks(StringBuilder buf, int currentPos, int initialPosition) {
        for (int i = 0; i < 4; ++i) {
            int currentBlock = getGeneralDecoder().extractNumericValue(currentPos + 10 * i, 10);
            // Each block is padded to three digits, so 7 becomes "007".
            if (currentBlock / 100 == 0) {
                buf.append('0');
            }
            if (currentBlock / 10 == 0) {
                buf.append('0');
            }
            buf.append(currentBlock);
        }
        appendCheckDigit(buf, initialPosition);
    }
}
