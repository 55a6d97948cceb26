package app.core;

import com.torsazo.companion.R;

/**
 * Drawable resource ids under the names the band's pairing views use.
 */
public final class ResDrawables {
    public static final int qrScanFrame = R.drawable.qr_scan_frame;

    private ResDrawables() {
    }
}
