package app.core;

import android.graphics.drawable.Drawable;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

public class WheelSkinFactory {
    /**
     * Picks a drawable for each known skin, and unknown skins fall back to PlainSkinDrawable,
     * which ignores i3 and i4. A null skin throws NullPointerException.
     */
    public static Drawable createSkinDrawable(WheelView.Skin skin, int i, int i2, WheelView.Metrics metrics, int i3, int i4) {
        if (skin.equals(WheelView.Skin.COMMON)) {
            return new CommonSkinDrawable(i, i2, metrics, i3, i4);
        }
        if (skin.equals(WheelView.Skin.HOLO)) {
            return new HoloSkinDrawable(i, i2, metrics, i3, i4);
        }
        if (skin.equals(WheelView.Skin.TICTOOL)) {
            return new TicToolSkinDrawable(i, i2, metrics, i3, i4);
        }
        return new PlainSkinDrawable(i, i2, metrics);
    }
}
