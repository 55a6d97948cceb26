/*
 * Base for decoders that read text from a BitArray. The constructor keeps the bits and builds a
 * GeneralDecoder over them. createDecoder picks the concrete subclass by matching ever longer
 * prefixes starting at bit 1. The caller then gets the text from parseInformation. Subclasses
 * reach the shared bits and decoder through the two final getters.
 */
package app.core;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitArray;
import com.google.zxing.NotFoundException;

public abstract class ExpandedDecoder {

    public final BitArray information;
    public final GeneralDecoder generalDecoder;

    public ExpandedDecoder(BitArray information) {
        this.information = information;
        this.generalDecoder = new GeneralDecoder(information);
    }

    public static ExpandedDecoder createDecoder(BitArray information) {
        // A set bit 1 decides at once; bit 0 is never examined here.
        if (information.get(1)) {
            return new OtaState(information);
        }
        // Bit 1 and bit 2 both clear selects the default decoder.
        if (!information.get(2)) {
            return new DefaultExpandedDecoder(information);
        }
        // From here bit 1 is clear and bit 2 is set; prefix values that no case matches fall
        // through to the next, longer read.
        int fourBitEncodationMethod = GeneralDecoder.extractNumericValue(information, 1, 4);
        switch (fourBitEncodationMethod) {
            case 4:
                return new OtaType(information);
            case 5:
                return new ServerTouchVersion(information);
        }
        int fiveBitEncodationMethod = GeneralDecoder.extractNumericValue(information, 1, 5);
        switch (fiveBitEncodationMethod) {
            case 12:
                return new DeviceTouchVersion(information);
            case 13:
                return new WaitingForVersionInfo(information);
        }
        // Values 56 to 63 share one decoder class. The first string alternates 310/320 with each
        // step, and the second moves through 11, 13, 15, 17 every two steps; for example, 61 gives
        // 320 and 15.
        int sevenBitEncodationMethod = GeneralDecoder.extractNumericValue(information, 1, 7);
        switch (sevenBitEncodationMethod) {
            case 56:
                return new BleScanner(information, "310", "11");
            case 57:
                return new BleScanner(information, "320", "11");
            case 58:
                return new BleScanner(information, "310", "13");
            case 59:
                return new BleScanner(information, "320", "13");
            case 60:
                return new BleScanner(information, "310", "15");
            case 61:
                return new BleScanner(information, "320", "15");
            case 62:
                return new BleScanner(information, "310", "17");
            case 63:
                return new BleScanner(information, "320", "17");
        }
        // A prefix matched by no case throws IllegalStateException instead of returning null.
        throw new IllegalStateException("unknown decoder: " + information);
    }

    public abstract String parseInformation() throws NotFoundException, FormatException;

    public final BitArray getInformation() {
        return information;
    }

    public final GeneralDecoder getGeneralDecoder() {
        return generalDecoder;
    }

}
