package app.core;

import com.torsazo.companion.R;

/**
 * Colour resource ids under the names the band's pairing views use.
 */
public final class ResColors {
    public static final int qrMaskColor = R.color.qrMaskColor;

    private ResColors() {
    }
}
