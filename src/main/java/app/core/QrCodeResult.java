/*
 * Immutable holder for a decoded code: its text, raw bytes, format name, orientation and
 * error-correction level. toString gives a multi-line summary of these.
 */
package app.core;

/**
 * 扫码识别的结果。
 */
public final class QrCodeResult {

    public final String text;
    public final byte[] rawBytes;
    public final String format;
    public final Integer orientation;
    public final String errorCorrectionLevel;

    public QrCodeResult() {
        this(null, null, null, null, null);
    }

    /**
     * The parameter order is text, format, rawBytes, which differs from the field order, so
     * callers must match it.
     */
    public QrCodeResult(String text, String format, byte[] rawBytes, Integer orientation, String correctionLevel) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.format = format;
        this.orientation = orientation;
        errorCorrectionLevel = correctionLevel;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Null rawBytes prints as 0 bytes, and other null fields print as "null".
        int rawBytesLength = (rawBytes == null ? 0 : rawBytes.length);
        return "Format: " + format +
                "\nContents: " + text +
                "\nRaw bytes: (" + rawBytesLength + " bytes)" +
                "\nOrientation: " + orientation +
                "\nEC level: " + errorCorrectionLevel +
                "\n";
    }
}
