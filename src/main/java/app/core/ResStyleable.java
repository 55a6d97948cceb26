package app.core;

import com.torsazo.companion.R;

/**
 * The attribute array and indexes of the band's QR scan foreground, under the names it reads.
 */
public final class ResStyleable {
    public static final int[] qrForegroundAttrs = R.styleable.QrForegroundView;
    public static final int qrForegroundText = R.styleable.QrForegroundView_qrText;
    public static final int qrForegroundTextColor = R.styleable.QrForegroundView_qrTextColor;
    public static final int qrForegroundTextSize = R.styleable.QrForegroundView_qrTextSize;
    public static final int qrForegroundTextOffset = R.styleable.QrForegroundView_qrTextOffset;

    private ResStyleable() {
    }
}
