/*
 * Draws a thin rounded bar with a moving light band as a loading shimmer. A handler tick every 20
 * ms shifts offset, rebuilds the gradient shader and redraws, then schedules itself while running
 * is true. Ticking starts after XML inflation and stops once the view is detached.
 */
package com.torsazo.companion.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.core.Colors;

public class LoadingView extends View {
    public Handler handler;
    public int[] gradientColors;
    public RectF rect;
    public Paint paint;
    public boolean running;
    public int offset = 0;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The no-argument Handler uses the constructing thread's looper, so ticks run on the UI
        // thread.
        handler = new Handler();
        // Edge, highlight, edge with null positions are spread evenly, giving a bright centre that
        // fades on both sides.
        gradientColors = new int[]{
                getResources().getColor(Colors.loadingEdge),
                getResources().getColor(Colors.loadingHighlight),
                getResources().getColor(Colors.loadingEdge),
        };
        running = true;
        initPaint();
    }

    public int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest, e.g. 4 dp at density 2.625 is 10.5 +
        // 0.5, giving 11 px.
        return (int) (dp * scale + 0.5f);
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(4));
    }

    public void startShimmer() {
        if (running) {
            // stopShimmer only prevents rescheduling, so at most one pending tick still runs;
            // running is never set back to true, so later calls do nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    offset += 3;
                    // offset cycles 0..99 in steps of 3, wrapping 99 to 2.
                    offset %= 100;
                    int dw = getMeasuredWidth() + 600;
                    // E.g. width 400 gives dw 1000; offset 50 gives length 500, so the band spans
                    // x 100 to 500 and sweeps past both edges.
                    int length = offset * dw / 100;
                    // CLAMP fills everything outside the band with the edge colour.
                    Shader shader = new LinearGradient(length - 400, 0, length, 60, gradientColors, null, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                    invalidate();
                    startShimmer();
                }
            }, 20);
        }
    }

    public void stopShimmer() {
        running = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar rectangle is built once from the width at first draw and reused afterwards.
        if (rect == null) {
            rect = new RectF(0,0, getMeasuredWidth(),10);
        }

        canvas.drawRoundRect(rect, 5, 5, paint);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views created in code rather than inflated only animate if startShimmer is called.
        startShimmer();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewColor(int color) {
        // This solid colour shows only until the first tick installs a shader, which then supplies
        // the fill.
        paint.setColor(color);
        postInvalidate();
    }
}
