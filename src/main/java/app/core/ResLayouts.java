package app.core;

/**
 * Layout ids under the names the band's pairing screens use.
 */
public final class ResLayouts {
    public static final int activityPairSelect = R.layout.activity_pair_select;
    public static final int activityScanBandQr = R.layout.activity_scan_band_qr;
    public static final int toolbarTitleLayout = R.layout.toolbar_title_layout;

    private ResLayouts() {
    }
}
