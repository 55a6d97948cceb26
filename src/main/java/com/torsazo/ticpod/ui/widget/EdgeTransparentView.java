/*
 * Wraps its children and erases a gradient band along chosen edges. Each child is drawn into its
 * own offscreen layer, then rectangles filled with a vertical opaque-to-transparent gradient are
 * painted over it with DST_OUT, which removes the child's pixels most where the gradient is most
 * opaque. One top-edge gradient serves all four edges by rotating the canvas about the view's
 * center. edgeMode is a bit mask of top 1, bottom 2, left 4 and right 8, where 0 means all edges,
 * and sizes cached in onSizeChanged drive the drawing.
 */
package com.torsazo.ticpod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import app.core.EdgeViewStyleable;

// Fades the selected edges of the children out to transparent.
public class EdgeTransparentView extends FrameLayout {

    private static final int EDGE_TOP = 1;
    private static final int EDGE_BOTTOM = 1 << 1;
    private static final int EDGE_LEFT = 1 << 2;
    private static final int EDGE_RIGHT = 1 << 3;
    /**
     * As ARGB ints, -1 has full alpha and 0 has none, so the gradient runs from fully erasing at
     * the edge to leaving the child untouched at fadeLength.
     */
    private static final int COLOR_OPAQUE = -1;
    private static final int COLOR_TRANSPARENT = 0;

    public Paint edgePaint;
    public int edgeMode;
    /**
     * Per-edge masks tested against edgeMode; edgeMode 5, for example, fades only top and left.
     */
    public int edgeTop = EDGE_TOP;
    public int edgeBottom = EDGE_BOTTOM;
    public int edgeLeft = EDGE_LEFT;
    public int edgeRight = EDGE_RIGHT;
    public float fadeLength;
    public int viewWidth;
    public int viewHeight;

    public int[] gradientColors = {COLOR_OPAQUE, COLOR_TRANSPARENT};
    public float[] gradientPositions = {0.f, 1.f};

    public EdgeTransparentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransparentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.FILL);
        edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // edgeMode defaults to 0, fading every edge, and fadeLength to 20 dp, which is 40 px at
        // density 2.
        final TypedArray a = context.obtainStyledAttributes(attrs, EdgeViewStyleable.EdgeTransparentView);

        edgeMode = a.getInt(EdgeViewStyleable.EdgeTransparentView_edgeMode, 0);
        fadeLength = a.getDimension(EdgeViewStyleable.EdgeTransparentView_fadeLength, dpToPx(getContext(), 20));

        a.recycle();
    }

    public final void updateShader() {
        // The gradient spans y 0 to fadeLength only; CLAMP keeps it transparent beyond, so one
        // shader serves any view size.
        final Shader shader = new LinearGradient(0, 0, 0, fadeLength, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        edgePaint.setShader(shader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A layer per child confines DST_OUT to that child's pixels instead of whatever was drawn
        // beneath it.
        final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        final boolean result = super.drawChild(canvas, child, drawingTime);

        if (edgeMode == 0 || (edgeMode & edgeTop) != 0) {
            canvas.drawRect(0, 0, viewWidth, fadeLength, edgePaint);
        }

        if (edgeMode == 0 || (edgeMode & edgeBottom) != 0) {
            final int finalSaveCount = canvas.save();
            canvas.rotate(180, viewWidth / 2.f, viewHeight / 2.f);
            canvas.drawRect(0, 0, viewWidth, fadeLength, edgePaint);
            canvas.restoreToCount(finalSaveCount);
        }

        // After a 90 or 270 degree turn about the center, width and height swap; shifting by half
        // their difference lines the rect up with the edge, and widening it by the same amount
        // covers the full height. For 200 by 400 the radius is 100, and a rect from -100 to 300
        // spans 400.
        float translateRadius = (viewHeight - viewWidth) / 2.f;

        if (edgeMode == 0 || (edgeMode & edgeLeft) != 0) {
            final int finalSaveCount = canvas.save();
            canvas.rotate(270, viewWidth / 2.f, viewHeight / 2.f);
            canvas.translate(0, translateRadius);
            canvas.drawRect(0 - translateRadius, 0, viewWidth + translateRadius, fadeLength, edgePaint);
            canvas.restoreToCount(finalSaveCount);
        }

        if  (edgeMode == 0 || (edgeMode & edgeRight) != 0) {
            final int finalSaveCount = canvas.save();
            canvas.rotate(90, viewWidth / 2.f, viewHeight / 2.f);
            canvas.translate(0, translateRadius);
            canvas.drawRect(0 - translateRadius, 0, viewWidth + translateRadius, fadeLength, edgePaint);
            canvas.restoreToCount(finalSaveCount);
        }

        canvas.restoreToCount(saveCount);
        return result;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth and viewHeight stay 0 until the first size change, so nothing is erased before
        // then.
        updateShader();

        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
