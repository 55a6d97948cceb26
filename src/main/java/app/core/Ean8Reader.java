/*
 * Decodes the digit part of an EAN-8 row once the start guard has been found. It reads four
 * digits, locates the middle guard, then reads four more, appending each digit as a character. It
 * returns the row offset just past the last digit.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;

/**
 * <p>Implements decoding of the EAN-8 UPC/EAN format.</p>
 */
public final class Ean8Reader extends EanRowReader {

    /**
     * Scratch run-width counters reused across calls and zeroed at the start of each decode.
     */
    private final int[] decodeMiddleCounters = new int[4];

    @Override
    public int decodeRow(BitRow row,
                            int[] startGuardRange,
                            StringBuilder b) throws NotFoundException {
        int[] counters = decodeMiddleCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startGuardRange[1];

        // The loop stops early if the offset reaches the row end, in which case fewer than four
        // digits are appended.
        for (int x = 0; x < 4 && rowOffset < end; x++) {
            int bestMatch = EanRowReader.decodeDigit(row, counters, rowOffset, EanRowReader.digitPatterns);
            b.append((char) ('0' + bestMatch));
            // decodeDigit leaves the digit's four bar and space widths in counters, so their sum
            // moves the offset past that digit.
            for (int counter : counters) {
                rowOffset += counter;
            }
        }

        // The middle guard is searched from where the left half ended, and its end becomes the
        // start of the right half.
        int[] middleRange = EanRowReader.findGuardPattern(row, rowOffset, true, EanRowReader.middlePattern);
        rowOffset = middleRange[1];

        for (int x = 0; x < 4 && rowOffset < end; x++) {
            int bestMatch = EanRowReader.decodeDigit(row, counters, rowOffset, EanRowReader.digitPatterns);
            b.append((char) ('0' + bestMatch));
            for (int counter : counters) {
                rowOffset += counter;
            }
        }

        return rowOffset;
    }

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.EAN_8;
    }

}
