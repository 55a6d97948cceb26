/*
 * Draws a dashed grey vertical line down the horizontal centre with dotCount dots spaced evenly
 * along it, the first orange and the rest grey. Sizes are kept in dp and converted to pixels on
 * each draw. Each setter stores its value and redraws; invalidate also requests layout.
 */
package com.torsazo.tickids.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class LineDot extends View {
  public final Paint dotPaint;
  public final Paint linePaint;

  public int dotCount = 3;
  // Padding in DP
  public float verticalPadding = 18;
  // Radius in DP
  public float dotRadius = 3;
  // Spacing in DP
  public float verticalSpacing = 10;

  public LineDot(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LineDot(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    dotPaint = new Paint();
    dotPaint.setColor(0xFFD6D6D6);
    dotPaint.setAntiAlias(true);
    dotPaint.setStyle(Paint.Style.FILL);
    linePaint = new Paint();
    linePaint.setColor(0xFFD6D6D6);
    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.STROKE);
    // The line is 0.5dp wide with 3dp dashes separated by 3dp gaps.
    linePaint.setStrokeWidth(dpToPx(0.5f));
    linePaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(3), dpToPx(3)}, 0));
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final int h = canvas.getHeight();
    final int w = canvas.getWidth();
    final float paddingVertical = dpToPx(verticalPadding);
    final int count = dotCount;
    final float lineHeight = h - 2 * paddingVertical;
    // The dots span the line from top to bottom, e.g. height 200, padding 36 and three dots give a
    // 128 line and spacing 64, dots at 36, 100 and 164; with fewer than two dots the spacing is 0,
    // which avoids a division by zero and puts any dot at the top.
    final float dotSpacing = count >= 2 ? (lineHeight / (count - 1)) : 0;
    final float verticalMargin = paddingVertical;

    float verticalLineStartY = verticalMargin;
    float verticalLineEndY = h - paddingVertical;
    float centerX = w / 2;
    canvas.drawLine(centerX, verticalLineStartY, centerX, verticalLineEndY, linePaint);

    for (int i = 0; i < dotCount; i++) {
      // The colour is set on every pass because one paint serves all dots.
      dotPaint.setColor(i ==0 ? 0xFFFF8800 : 0xFFD6D6D6);
      canvas.drawCircle(centerX, i * dotSpacing + verticalMargin, dpToPx(dotRadius), dotPaint);
    }
  }

  public void setDotCount(int dotCount) {
    this.dotCount = dotCount;
    invalidate();
  }

  public void setDotRadius(float dotRadius) {
    this.dotRadius = dotRadius;
    invalidate();
  }

  public void setVerticalPadding(float verticalPadding) {
    this.verticalPadding = verticalPadding;
    invalidate();
  }

  public void setVerticalSpacing(float verticalSpacing) {
    this.verticalSpacing = verticalSpacing;
    invalidate();
  }

  /**
   * Converts with the current display density, e.g. 3dp at density 2 gives 6 pixels.
   */
  public final float dpToPx(float dp) {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
  }

  @Override
  public void invalidate() {
    requestLayout();
    super.invalidate();
  }
}
