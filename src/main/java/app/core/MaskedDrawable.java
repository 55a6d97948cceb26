/*
 * A Material shape drawable that erases the rectangle in bounds from what it has just drawn. draw
 * opens an offscreen target, paints the shape, paints the rectangle with a DST_OUT paint and then
 * closes the target. When the callback is a View, the view is switched to a hardware layer;
 * otherwise the canvas is saved to a layer and later restored to savedLayerId. setMaskBounds
 * redraws only when the rectangle changes.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A shape drawable that cuts a rectangular area out of itself. */
public class MaskedDrawable extends com.google.android.material.shape.MaterialShapeDrawable {

    /**
     * Holds the count returned by saveLayer; it is used only when the callback is not a View.
     */
    public int savedLayerId;
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds;

    public MaskedDrawable() {
        this(null);
    }

    public MaskedDrawable(com.google.android.material.shape.ShapeAppearanceModel shapeAppearanceModel) {
        super(shapeAppearanceModel == null ? new com.google.android.material.shape.ShapeAppearanceModel() : shapeAppearanceModel);
        initPaint();
        bounds = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        beginLayer(canvas);
        super.draw(canvas);
        // DST_OUT with an opaque paint clears the shape's pixels inside bounds. An empty
        // rectangle, such as the initial one, erases nothing.
        canvas.drawRect(bounds, maskPaint);
        restoreLayer(canvas);
    }

    public boolean hasArea() {
        return !bounds.isEmpty();
    }

    /**
     * This functions saves out the canvas to a layer. Only do this if the {@link Drawable} is not
     * drawn to a {@link android.view.View} that will hardware accelerate it.
     */
    public final void beginLayer(Canvas canvas) {
        Drawable.Callback callback = getCallback();
        if (isViewCallback(callback)) {
            View view = (View) callback;
            // The hardware layer gives DST_OUT an offscreen buffer to erase from; the layer type
            // is only changed if it is not already set.
            if (view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            saveLayer(canvas);
        }
    }

    public final void saveLayer(Canvas canvas) {
        savedLayerId =
                canvas.saveLayer(
                        0f /* left */, 0f /* top */, canvas.getWidth() /* right */, canvas.getHeight(), null);
    }

    public final void restoreLayer(Canvas canvas) {
        // This uses the same View test as beginLayer, so a restore happens only when a layer was
        // saved.
        if (!isViewCallback(getCallback())) {
            canvas.restoreToCount(savedLayerId);
        }
    }

    public final boolean isViewCallback(Drawable.Callback callback) {
        return callback instanceof View;
    }

    public void setMaskBoundsFromRect(RectF bounds) {
        setMaskBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void resetBounds() {
        // A zero rectangle makes hasArea false and stops the mask from erasing anything.
        setMaskBounds(/* left= */ 0, /* top= */ 0, /* right= */ 0, /* bottom= */ 0);
    }

    public void setMaskBounds(float left, float top, float right, float bottom) {
        // Returning early on equal bounds avoids an invalidate that would not change what is
        // drawn.
        if (left == bounds.left
                && top == bounds.top
                && right == bounds.right
                && bottom == bounds.bottom) {
            return;
        }

        bounds.set(left, top, right, bottom);
        invalidateSelf();
    }

    public final void initPaint() {
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
}
