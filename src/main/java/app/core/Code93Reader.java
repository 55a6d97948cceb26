/*
 * Decodes a Code 93 barcode from one binary image row for ZXing's one-dimensional reader
 * framework. decodeRow finds the start asterisk, then repeatedly measures six alternating bar and
 * space runs, turns their widths into a module bit pattern and looks it up in the character table
 * until the stop asterisk appears. The two trailing check characters are verified and dropped, and
 * shift pairs are expanded. The counters and resultBuilder buffers are reused by every call, so
 * one instance decodes one row at a time.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.Arrays;
import java.util.Map;

public final class Code93Reader extends OneDReader {
    /**
     * ALPHABET[i] pairs with CHARACTER_ENCODINGS[i]; lowercase a to d are shift symbols expanded
     * by decodeExtendedChars, and the asterisk at index 47 marks start and stop.
     */
    public static final char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".toCharArray();
    public static final int[] CHARACTER_ENCODINGS = {276, 328, 324, 322, 296, 292, 290, 336, 274, 266, 424, 420, 418, 404, 402, 394, 360, 356, 354, 308, 282, 344, 332, 326, 300, 278, 436, 434, 428, 422, 406, 410, 364, 358, 310, 314, 302, 468, 466, 458, 366, 374, 430, 294, 474, 470, 306, 350};
    public static final int ASTERISK_ENCODING = CHARACTER_ENCODINGS[47];

    public final int[] counters = new int[6];
    public final StringBuilder resultBuilder = new StringBuilder(20);

    
    /**
     * The second-last character is checked with weights cycling 1 to 20, then the last with
     * weights cycling 1 to 15, which also covers the first check character. For "124B": position 2
     * gives 2*1 + 1*2 = 4, so '4'; position 3 gives 4*1 + 2*2 + 1*3 = 11, so 'B'; both pass.
     */
    public static void verifyCheckDigits(CharSequence lastSection) throws ChecksumException {
        int length = lastSection.length();
        verifyCheckDigit(lastSection, length - 2, 20);
        verifyCheckDigit(lastSection, length - 1, 15);
    }

    
    public static void verifyCheckDigit(CharSequence lastSection, int checkPosition, int maxWeight) throws ChecksumException {
        int total = 0;
        int weight = 1;
        // Walks left from the character just before the check position, so the nearest one gets
        // weight 1; the weight wraps to 1 after maxWeight.
        for (int i = checkPosition - 1; i >= 0; i--) {
            int pos = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(lastSection.charAt(i));
            total += weight * pos;
            weight++;
            if (weight > maxWeight) {
                weight = 1;
            }
        }
        // The remainder 0 to 46 indexes ALPHABET, so a check character can never be the asterisk.
        if (lastSection.charAt(checkPosition) != ALPHABET[total % 47]) {
            throw ChecksumException.getChecksumInstance();
        }
    }

    
    /**
     * Each shift symbol a to d plus the letter after it becomes one character; a trailing shift or
     * an out-of-range letter throws FormatException. Examples: "dA" gives 'a', "cA" gives '!',
     * "bF" gives ';', "cZ" gives ':', "aA" gives control character 1.
     */
    public static String decodeExtendedChars(CharSequence inputChars) throws FormatException {
        char decodedChar;
        int length = inputChars.length();
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char ch = inputChars.charAt(i);
            if (ch >= 'a' && ch <= 'd') {
                if (i >= length - 1) {
                    throw FormatException.getFormatInstance();
                }
                i++;
                char nextChar = inputChars.charAt(i);
                switch (ch) {
                    case 'a':
                        if (nextChar >= 'A' && nextChar <= 'Z') {
                            decodedChar = (char) (nextChar - '@');
                            break;
                        } else {
                            throw FormatException.getFormatInstance();
                        }
                    case 'b':
                        if (nextChar >= 'A' && nextChar <= 'E') {
                            decodedChar = (char) (nextChar - 38);
                        } else if (nextChar >= 'F' && nextChar <= 'J') {
                            decodedChar = (char) (nextChar - 11);
                        } else if (nextChar >= 'K' && nextChar <= 'O') {
                            decodedChar = (char) (nextChar + 16);
                        } else if (nextChar >= 'P' && nextChar <= 'S') {
                            decodedChar = (char) (nextChar + '+');
                        } else if (nextChar >= 'T' && nextChar <= 'Z') {
                            decodedChar = 127;
                        } else {
                            throw FormatException.getFormatInstance();
                        }
                        break;
                    case 'c':
                        if (nextChar >= 'A' && nextChar <= 'O') {
                            decodedChar = (char) (nextChar - ' ');
                        } else if (nextChar == 'Z') {
                            decodedChar = ':';
                        } else {
                            throw FormatException.getFormatInstance();
                        }
                        break;
                    case 'd':
                        if (nextChar >= 'A' && nextChar <= 'Z') {
                            decodedChar = (char) (nextChar + ' ');
                        } else {
                            throw FormatException.getFormatInstance();
                        }
                        break;
                    default:
                        decodedChar = 0;
                        break;
                }
                result.append(decodedChar);
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    
    /**
     * A width pattern not found among the 48 encodings throws NotFoundException.
     */
    public static char patternToChar(int pattern) throws NotFoundException {
        for (int i = 0; i < CHARACTER_ENCODINGS.length; i++) {
            if (CHARACTER_ENCODINGS[i] == pattern) {
                return ALPHABET[i];
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    
    /**
     * Each run is scaled so the six total nine modules and rounded; bars at even indices append
     * that many 1 bits, spaces 0 bits. Widths {1,1,1,1,1,4} give bits 101010000, which is 336. A
     * run rounding to 0 or above 4 modules returns -1.
     */
    public static int toPatternBits(int[] counters) {
        int sum = 0;
        for (int counter : counters) {
            sum += counter;
        }
        int length = counters.length;
        int pattern = 0;
        for (int i = 0; i < length; i++) {
            int scaledShifted = Math.round((9.0f * counters[i]) / sum);
            if (scaledShifted <= 0 || scaledShifted > 4) {
                return -1;
            }
            if ((i & 1) == 0) {
                for (int j = 0; j < scaledShifted; j++) {
                    pattern = (pattern << 1) | 1;
                }
            } else {
                pattern <<= scaledShifted;
            }
        }
        return pattern;
    }

    @Override // com.google.zxing.oned.OneDReader
    
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        // start holds the first pixel of the start asterisk and the first pixel after it; decoding
        // resumes at the next bar.
        int[] start = findStartPattern(row);
        int nextStart = row.getNextSet(start[1]);
        int end = row.getSize();
        int[] counters = this.counters;
        Arrays.fill(counters, 0);
        StringBuilder result = this.resultBuilder;
        result.setLength(0);

        while (true) {
            // recordPattern fills counters with the next six alternating run widths from
            // nextStart, throwing NotFoundException if the row runs out first.
            recordPattern(row, nextStart, counters);
            int pattern = toPatternBits(counters);
            if (pattern < 0) {
                throw NotFoundException.getNotFoundInstance();
            }
            char decodedChar = patternToChar(pattern);
            result.append(decodedChar);
            int patternStart = nextStart;
            for (int counter : counters) {
                patternStart += counter;
            }
            int followingStart = row.getNextSet(patternStart);
            if (decodedChar == '*') {
                // The stop asterisk is removed so it is counted neither as data nor as a check
                // character.
                result.deleteCharAt(result.length() - 1);
                int lastPatternSize = 0;
                for (int counter : counters) {
                    lastPatternSize += counter;
                }
                // getNextSet returns the row size when no bar remains; a bar must still follow the
                // stop asterisk inside the row.
                if (followingStart == end || !row.get(followingStart)) {
                    throw NotFoundException.getNotFoundInstance();
                }
                // verifyCheckDigits indexes the last two characters, so at least two must be
                // present.
                if (result.length() < 2) {
                    throw NotFoundException.getNotFoundInstance();
                }
                verifyCheckDigits(result);
                result.setLength(result.length() - 2);
                String resultString = decodeExtendedChars(result);
                // Left is the middle of the start asterisk and right the middle of the stop
                // asterisk, both at this row's y coordinate.
                float left = (start[1] + start[0]) / 2.0f;
                float right = nextStart + (lastPatternSize / 2.0f);
                ResultPoint[] resultPoints = {new ResultPoint(left, rowNumber), new ResultPoint(right, rowNumber)};
                return new Result(resultString, null, resultPoints, BarcodeFormat.CODE_93);
            }
            nextStart = followingStart;
        }
    }

    
    /**
     * Slides a six-run window from the row's first bar until the runs scale to the asterisk
     * encoding, returning its start and the first pixel after it; reaching the row end throws
     * NotFoundException.
     */
    public final int[] findStartPattern(BitArray row) throws NotFoundException {
        int rowSize = row.getSize();
        int nextStart = row.getNextSet(0);
        Arrays.fill(this.counters, 0);
        int[] counters = this.counters;
        int patternLength = counters.length;
        boolean isWhite = false;
        int counterPosition = 0;
        int patternStart = nextStart;
        for (int i = nextStart; i < rowSize; i++) {
            // XOR with isWhite makes one test count bar pixels inside a bar and space pixels
            // inside a space; a pixel of the other colour ends the run.
            if (row.get(i) ^ isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                // On a failed match the first bar and space are dropped, the other four shift left
                // and patternStart moves past the dropped width, so the window advances one pair.
                if (counterPosition == patternLength - 1) {
                    if (toPatternBits(counters) == ASTERISK_ENCODING) {
                        return new int[]{patternStart, i};
                    }
                    patternStart += counters[0] + counters[1];
                    int shift = patternLength - 2;
                    System.arraycopy(counters, 2, counters, 0, shift);
                    counters[shift] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
