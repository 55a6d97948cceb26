package com.torsazo.companion.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the crop window over an image: the area outside the window is dimmed and the window has
 * a border. The image's corner points and the view size bound where the window may lie.
 */
public class CropOverlayView extends View {
    public final RectF cropWindowRect = new RectF();
    public final float[] boundsPoints = new float[8];
    public int viewWidth;
    public int viewHeight;
    public final Paint backgroundPaint = new Paint();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public RectF getCropWindowRect() {
        return cropWindowRect;
    }

    public void setCropWindowRect(RectF rect) {
        cropWindowRect.set(rect);
    }

    /**
     * Sets the image's four corner points (x, y pairs) and the size of the view they lie in.
     */
    public void setBounds(float[] points, int width, int height) {
        System.arraycopy(points, 0, boundsPoints, 0, Math.min(points.length, boundsPoints.length));
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = cropWindowRect;
        canvas.drawRect(0, 0, getWidth(), rect.top, backgroundPaint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), backgroundPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, backgroundPaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, backgroundPaint);
        canvas.drawRect(rect, borderPaint);
    }
}
