/*
 * Draws its bitmap clipped to a circle or a rounded rectangle in place of the usual image drawing.
 * onSizeChanged records the size of the offscreen layer, and onDraw hands the drawable's bitmap to
 * drawRoundedBitmap. That method paints the mask shape, then paints the bitmap over it with SRC_IN
 * so only pixels inside the shape remain.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torsazo.companion.base.ui.view.RatioImageView;

import app.core.Styleables;

public class RoundCornersImageView extends RatioImageView {
    /** Corner style: cycle. */
    private static final int CORNER_MODE_CYCLE = 0;
    /** Corner style: radius. */
    private static final int CORNER_MODE_RADIUS = 1;

    public Paint paint;
    public int imageWidth;
    public int imageHeight;
    public int cornerRadius;
    /**
     * An attribute value of 0 gives a circle, and any other value a rounded rectangle; 1 is used
     * when the attribute is absent.
     */
    public int cornerMode = CORNER_MODE_RADIUS;

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public final void drawRoundedBitmap(Canvas canvas, Bitmap bitmap) {
        if (paint == null) {
            initPaint();
        }
        // Clears the SRC_IN mode left from the previous draw. The mask must be painted normally,
        // since SRC_IN onto the empty layer would leave nothing for the bitmap to show through.
        paint.setXfermode(null);
        // draw source path.
        PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // populate draw path.
        canvas.saveLayer(0, 0, imageWidth, imageHeight, null, Canvas.ALL_SAVE_FLAG);
        if (cornerMode == CORNER_MODE_CYCLE) {
            // The radius is half the width, centered in the view, so in a 200 by 100 view it is
            // 100 and the layer cuts off the circle's top and bottom.
            canvas.drawCircle(imageWidth / 2, imageHeight / 2, imageWidth / 2, this.paint);
        } else {
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
        }
        // resort mode.
        paint.setXfermode(srcIn);
        // scale source bitmap to dest view.
        float scaleWidth = ((float) getWidth()) / bitmap.getWidth();
        float scaleHeight = ((float) getHeight()) / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // draw bitmap in define mode.
        canvas.drawBitmap(scaledBitmap, 0, 0, this.paint);
        canvas.restore();
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.RoundCornersImageView,
                    defStyle, 0);
            cornerRadius = a.getDimensionPixelSize(Styleables.CornerRadiusAttr, 15);
            cornerMode = a.getInteger(Styleables.CornerModeAttr, CORNER_MODE_RADIUS);
            a.recycle();
        }
        // set view clickable.
        this.setClickable(true);
        this.setClickable(true);
        this.setDrawingCacheEnabled(true);
        this.setWillNotDraw(false);
    }

    public final void initPaint() {
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }
        // A zero size would give zero scale factors in drawRoundedBitmap, so drawing waits until
        // the view has a size.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }
        // Only a BitmapDrawable is supported, and any other drawable fails this cast. ImageView's
        // own drawing is skipped, so its scale type does not apply.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        drawRoundedBitmap(canvas, bitmap);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.imageWidth = w;
        this.imageHeight = h;
    }
}
