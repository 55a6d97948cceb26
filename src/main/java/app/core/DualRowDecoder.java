/*
 * Decodes one row by finding a guard pattern with relative widths 1:1:2 from rowOffset and giving
 * the same start position to two readers in turn.
 */
package app.core;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

public final class DualRowDecoder {

    public Result decodeRow(int rowNum, BitArray row, int rowOffset) throws NotFoundException {
        // Locate the start pattern, then decode with the primary reader and fall back on failure.
        int[] startInfo = UPCEANReader.findGuardPattern(row, rowOffset, false, ratioPattern);
        try {
            return primaryReader.decodeRow(rowNum, row, startInfo);
        } catch (ReaderException e) {
            return fallbackReader.decodeRow(rowNum, row, startInfo);
        }
    }


    public static final int[] ratioPattern = { 1, 1, 2};


    /**
     * Both readers are built once per decoder and reused for every row; a failure from the
     * fallback reader propagates to the caller.
     */
    public final UPCEANExtension5Support primaryReader = new UPCEANExtension5Support();
    public final UPCEANExtension2Support fallbackReader = new UPCEANExtension2Support();

}
