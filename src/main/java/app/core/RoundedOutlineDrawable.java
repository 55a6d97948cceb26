/*
 * Bitmap drawable with rounded corners whose view outline is the same rounded rectangle the bitmap
 * is drawn into.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

public class RoundedOutlineDrawable extends BaseRoundedDrawable {
    public RoundedOutlineDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public void applyGravity(int inGravity, int inWidth, int inHeight, Rect inBounds, Rect outBounds) {
        Gravity.apply(inGravity, inWidth, inHeight, inBounds, outBounds, 0);
    }

    @Override
    public void getOutline(Outline outline) {
        // Recomputes dstRect first so the outline follows the current bounds.
        updateDstRect();
        outline.setRoundRect(dstRect, getCornerRadius());
    }
}
