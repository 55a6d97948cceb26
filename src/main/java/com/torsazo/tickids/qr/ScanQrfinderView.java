/*
 * Draws the QR scanner overlay in three layers: a vertical gradient over the whole view, a window
 * punched through it, and a frame drawable around that window. The constructor builds the paints,
 * the gradient and the drawable once. onDraw recomputes the window from the canvas size on every
 * draw and writes its half-width into the static scanSize, which all instances share.
 */
package com.torsazo.tickids.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.core.ColorIds;
import app.core.DimenIds;
import app.core.ResIcons;

public final class ScanQrfinderView extends View {
  /**
   * Static and overwritten by every onDraw with 0.72 × width / 2, so it holds the value from the
   * most recent draw of any instance. 135 applies only before the first draw.
   */
  public static float scanSize = 135.0f;
  public Rect frameRect = new Rect();
  public Paint holePaint;
  public Paint textPaint;
  public Paint gradientPaint;
  public Drawable frameDrawable;
  public LinearGradient backgroundGradient;

  public ScanQrfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    holePaint = new Paint();
    holePaint.setStyle(Paint.Style.FILL);
    holePaint.setColor(getResources().getColor(ColorIds.scanHole));
    holePaint.setAntiAlias(true);
    // DST_OUT removes the pixels already drawn wherever this paint draws, which cuts the window
    // out of the gradient.
    holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    textPaint = new Paint();
    textPaint.setTextSize(getResources().getDimension(DimenIds.scanTextSize));
    textPaint.setColor(Color.WHITE);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setAntiAlias(true);

    gradientPaint = new Paint();

    frameDrawable = getResources().getDrawable(ResIcons.scanFrame);

    DisplayMetrics metrics = getResources().getDisplayMetrics();
    int edgeColor = getResources().getColor(ColorIds.scanGradientEdge);
    int centerColor = getResources().getColor(ColorIds.scanGradientCenter);
    // The gradient runs from y 0 to the screen height in pixels, not the view height. It has the
    // edge color at 0 and 1 and the center color 78% of the way down; CLAMP repeats the end colors
    // beyond that range.
    backgroundGradient = new LinearGradient(0, 0, 0, metrics.heightPixels,
        new int[] {
            edgeColor,
            centerColor,
            edgeColor,
        },
        new float[] {
            0, 0.78f, 1
        },
        Shader.TileMode.CLAMP);

    gradientPaint.setShader(backgroundGradient);
  }

  @Override public void onDraw(Canvas canvas) {
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    int centerX = width / 2;
    // The window's half-width is 36% of the canvas width. For a width of 1080: scanSize = 388.8,
    // cast to 388, so left = 540 − 388 = 152 and right = 928.
    scanSize = 0.72f * width / 2;

    // The gradient must be drawn first so the hole paint has pixels to erase.
    canvas.drawRect(0f, 0f, width, height, gradientPaint);

    // The window starts 22% down and is 40% of the height tall. For a height of 1920: top = 422
    // and bottom = 422 + 768 = 1190.
    frameRect.top = (int) (height * 0.22f);
    frameRect.bottom = frameRect.top + (int) (height * 0.4f);
    frameRect.left = centerX - (int) scanSize;
    frameRect.right = centerX + (int) scanSize;
    canvas.drawRect(frameRect, holePaint);

    if (null != frameDrawable) {
      frameDrawable.setBounds(frameRect);
      frameDrawable.draw(canvas);
    }
  }
}
