/*
 * Gives the band's pairing screens their string resource ids under fixed names, each field copying
 * the R.string id of the same name, so the screens can refer to their texts through one class.
 */
package app.core;

/**
 * String resource ids under the names the band's pairing screens use.
 */
public final class ResStrings {
    public static final int bindProgress = R.string.bindProgress;
    public static final int connectFailed = R.string.connectFailed;
    public static final int connectProgress = R.string.connectProgress;
    public static final int existingDeviceConfirm = R.string.existingDeviceConfirm;
    public static final int existingDeviceMessage = R.string.existingDeviceMessage;
    public static final int existingDeviceTitle = R.string.existingDeviceTitle;
    public static final int invalidQrCode = R.string.invalidQrCode;
    public static final int networkUnavailable = R.string.networkUnavailable;
    public static final int pairFailedMessage = R.string.pairFailedMessage;
    public static final int pairRetryMessage = R.string.pairRetryMessage;
    public static final int pairSelectTitle = R.string.pairSelectTitle;
    public static final int pairSuccess = R.string.pairSuccess;
    public static final int pairTimeoutMessage = R.string.pairTimeoutMessage;
    public static final int scanQrTitle = R.string.scanQrTitle;

    /**
     * The private constructor keeps this a holder of constants; no instance is made.
     */
    private ResStrings() {
    }
}
