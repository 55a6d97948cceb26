/*
 * Drawable whose draw, setAlpha and setColorFilter do nothing and whose opacity is translucent,
 * with static helpers sizing a shadow around rounded corners.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {
    public static final double cos45 = Math.cos(Math.toRadians(45.0d));

    /**
     * With padding the corner adds (1 - cos 45°) ≈ 0.293 of its radius: shadowRadius 4 and
     * cornerRadius 8 give 6 + 2.34 = 8.34; without padding, 6.
     */
    public static float scaleForShadow(float shadowRadius, float cornerRadius, boolean shadowPadding) {
        if (shadowPadding) {
            return (float) ((1.5f * shadowRadius) + ((1.0d - cos45) * cornerRadius));
        }
        return shadowRadius * 1.5f;
    }

    public static float offsetForShadow(float shadowRadius, float scale, boolean shadowPadding) {
        if (!shadowPadding) {
            return shadowRadius;
        }
        return (float) (((1.0d - cos45) * scale) + shadowRadius);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
