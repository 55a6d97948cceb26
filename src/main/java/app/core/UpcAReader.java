/*
 * Reads UPC-A barcodes by decoding them as EAN-13 and keeping only results that begin with '0'.
 * Every decode path goes through the EAN13Reader delegate, and convertToUpcA then drops that
 * leading digit. Results that do not begin with '0' are rejected with FormatException.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.Map;

public final class UpcAReader extends OneDimensionalReader {

    public final OneDimensionalReader delegate = new EAN13Reader();

    @Override
    public DecodedResult decodeRow(int rowNumber, BitRow row, Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        return convertToUpcA(delegate.decodeRow(rowNumber, row, hints));
    }

    @Override
    public DecodedResult decode(BinaryImage image, Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException {
        return convertToUpcA(delegate.decode(image, hints));
    }

    @Override
    public int decodeMiddle(BitRow row, int[] startRange, StringBuilder resultString)
            throws NotFoundException {
        // The delegate's output passes through unchanged, with no leading-digit check, so
        // resultString holds whatever the delegate wrote.
        return delegate.decodeMiddle(row, startRange, resultString);
    }

    @Override
    public DecodedResult decodeRowWithGuards(int rowNumber,
                                                    BitRow row,
                                                    int[] startGuardRange,
                                                    Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        return convertToUpcA(delegate.decodeRowWithGuards(rowNumber, row, startGuardRange, hints));
    }

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_A;
    }

    /**
     * "0123456789012" becomes "123456789012", tagged UPC_A with the same result points and no raw
     * bytes; any other first digit throws. Empty text throws StringIndexOutOfBoundsException at
     * charAt.
     */
    public static DecodedResult convertToUpcA(DecodedResult result) throws FormatException {
        String text = result.getText();
        if (text.charAt(0) != '0') {
            throw FormatException.getFormatInstance();
        }

        return new DecodedResult(text.substring(1), null, result.getResultPoints(), BarcodeFormat.UPC_A);
    }
}
