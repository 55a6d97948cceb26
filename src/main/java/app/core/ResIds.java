package app.core;

/**
 * View ids under the names the band's pairing screens use.
 */
public final class ResIds {
    public static final int pickImageButton = R.id.pickImageButton;
    public static final int qrReaderView = R.id.qrReaderView;
    public static final int scanQrEntry = R.id.scanQrEntry;
    public static final int snInputEntry = R.id.snInputEntry;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarTitle = R.id.toolbarTitle;

    private ResIds() {
    }
}
