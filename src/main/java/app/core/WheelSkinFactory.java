package app.core;

import android.graphics.drawable.Drawable;

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView;

public class WheelSkinFactory {
    /**
     * Picks a drawable for each known skin, and unknown skins fall back to PlainSkinDrawable,
     * which ignores borderColor and borderWidth. A null skin throws NullPointerException.
     */
    public static Drawable createSkinDrawable(WheelView.Skin skin, int width, int height, WheelView.Metrics metrics, int borderColor, int borderWidth) {
        if (skin.equals(WheelView.Skin.COMMON)) {
            return new CommonSkinDrawable(width, height, metrics, borderColor, borderWidth);
        }
        if (skin.equals(WheelView.Skin.HOLO)) {
            return new HoloSkinDrawable(width, height, metrics, borderColor, borderWidth);
        }
        if (skin.equals(WheelView.Skin.TICTOOL)) {
            return new TicToolSkinDrawable(width, height, metrics, borderColor, borderWidth);
        }
        return new PlainSkinDrawable(width, height, metrics);
    }
}
