/*
 * Draws a scanner overlay: a full-view vertical gradient with a rectangular hole punched in it and
 * a frame drawable on the hole's edge. Paints and the gradient are built once in the constructor.
 * On each draw the hole is sized from the canvas, and its size is written to a static field shared
 * by every instance.
 */
package com.torsazo.ticcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.core.ColorIds;
import app.core.DimenIds;
import app.core.DrawableIds;

public final class ScanQrfinderView extends View {


    /**
     * Half the width of the scan frame in pixels, recomputed from the canvas width on each draw.
     */
    public static float scanWidth = 135;


    public Rect scanRect = new Rect();

    public Paint maskPaint;
    public Paint textPaint;
    public Paint backgroundPaint;
    public LinearGradient gradient;

    public Drawable frameDrawable;


    public ScanQrfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);


        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(getResources().getColor(ColorIds.scanHole));
        maskPaint.setAntiAlias(true);
        // DST_OUT erases what is already drawn where this paint covers, so drawing the scan
        // rectangle after the background cuts a see-through hole rather than painting a colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(DimenIds.scanTextSize));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);


        backgroundPaint = new Paint();
        frameDrawable = getResources().getDrawable(DrawableIds.scanFrame);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int successColor = getResources().getColor(ColorIds.scanGradientEdge);
        int successColorT = getResources().getColor(ColorIds.scanGradientCenter);
        // The gradient spans the display height, not the view height. Stops 0, 0.78 and 1 give the
        // edge colour at the top and bottom and the centre colour at 78% down, and CLAMP holds the
        // edge colour past the end.
        gradient = new LinearGradient(0f, 0f, 0f, metrics.heightPixels, new int[]{successColor, successColorT, successColor}, new float[]{0f,0.78f,1}, LinearGradient.TileMode.CLAMP);
        backgroundPaint.setShader(gradient);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //Fill the background, then cut the scan area out of it

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int cx = width / 2;
        // For a 1000 by 2000 canvas: scanWidth = 1000 * 0.72 / 2 = 360 and cx = 500, so the hole
        // runs from left 140 to right 860, top 440 (22%) to bottom 440 + 800 = 1240.
        scanWidth = (float)width*0.72f/2.0f;
        canvas.drawRect(0,0, width,height, backgroundPaint);
        scanRect.top = (int) (height * 0.22f);
        scanRect.bottom = scanRect.top +  (int)((float) height * 0.4f);
        scanRect.left = cx - (int) scanWidth;
        scanRect.right = cx + (int) scanWidth;
        canvas.drawRect(scanRect, maskPaint);
        if (frameDrawable != null) {
            // The frame takes the hole's bounds each draw, so it follows size changes.
            frameDrawable.setBounds(scanRect);
            frameDrawable.draw(canvas);
        }
    }
}
