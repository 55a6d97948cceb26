/*
 * Draws two concentric progress rings that start at the top and sweep clockwise, each a full track
 * circle with a coloured arc over it, plus optional small markers labelled "今" on the outer ring
 * and "昨" on the inner ring. layoutRings sets both ring rectangles from the view size and runs
 * from onSizeChanged or from the radius and offset setters. setOutPercent and setInPercent turn a
 * fraction into the sweep angle read by onDraw. A single Paint is shared: onDraw switches its
 * colour and style per part and restores the stroke style at the end.
 */
package com.torsazo.tickids.daily.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.core.DateFormatter;
import app.core.DimensionUtils2;
import app.core.StyleableIds4;

public class StepView extends View {

  /**
   * Shared by every ring, arc, marker and label; its stroke width also defines the ring thickness
   * used by layoutRings.
   */
  public final Paint ringPaint;
  // 外圈进度颜色
  public int outArcColor = 0xff24c789;
  // 内圈进度颜色
  public int inArcColor = 0xff91d7f5;
  // 内圈底色
  public int inTrackColor = 0xffE6F6FF;
  // 外圈底色
  public int outTrackColor = 0xffdef7ed;

  public final RectF outerRect;
  public final RectF innerRect;

  public float ringStrokeWidth;
  // 外圆半径
  public float radius;

  /**
   * Gap between the outer and inner ring bands, in dp.
   */
  public float outInOffset = 4;

  public boolean showText = true;

  /**
   * Sweep angles in degrees; the setters keep them at least 0.1.
   */
  public float outSweep = 0.1f;
  public float inSweep = 0.1f;

  public StepView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StepView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Without attributes the stroke width stays 0 and the colours keep the defaults above.
    if (attrs != null) {
      final TypedArray styledAttributes =
          context.obtainStyledAttributes(attrs, StyleableIds4.StepView);
      ringStrokeWidth =
          styledAttributes.getDimension(
              StyleableIds4.StepView_ringStrokeWidth, DimensionUtils2.dpToPx(20));
      showText = styledAttributes.getBoolean(StyleableIds4.StepView_showText, true);
      inTrackColor = styledAttributes.getColor(StyleableIds4.StepView_inTrackColor, inTrackColor);
      outTrackColor = styledAttributes.getColor(StyleableIds4.StepView_outTrackColor, outTrackColor);
      inArcColor = styledAttributes.getColor(StyleableIds4.StepView_inArcColor, inArcColor);
      outArcColor = styledAttributes.getColor(StyleableIds4.StepView_outArcColor, outArcColor);
      styledAttributes.recycle();
    }
    ringPaint = new Paint();
    ringPaint.setColor(outArcColor);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setFakeBoldText(true);
    ringPaint.setStrokeWidth(ringStrokeWidth);
    ringPaint.setStrokeCap(Paint.Cap.ROUND);

    outerRect = new RectF();
    innerRect = new RectF();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float ringStrokeWidth = ringPaint.getStrokeWidth();
    // Half the stroke width, the distance from the ring's centre line to its outer edge, used to
    // size the markers.
    float fixStrokePos = ringStrokeWidth / 2;
    // 外圈 底色与进度
    ringPaint.setColor(outTrackColor);
    // The full track circle is drawn first so the progress arc paints over it, starting at -90
    // degrees (the top).
    canvas.drawCircle(
        outerRect.centerX(), outerRect.centerY(), outerRect.width() / 2, ringPaint);
    ringPaint.setColor(outArcColor);
    canvas.drawArc(outerRect, -90, outSweep, false, ringPaint);

    // 内圈 底色与进度
    ringPaint.setColor(inTrackColor);
    canvas.drawCircle(innerRect.centerX(), innerRect.centerY(), innerRect.width() / 2, ringPaint);
    ringPaint.setColor(inArcColor);
    canvas.drawArc(innerRect, -90, inSweep, false, ringPaint);
    // 绘制 今/昨 标记
    if (showText == true) {
      ringPaint.setColor(0x88FFFFFF);
      ringPaint.setStyle(Paint.Style.FILL);
      // 外圈顶部的标记圆
      float radiusDec = 2;
      // The marker radius is half the stroke minus 2dp, so it sits inside the ring band, e.g. a
      // 20dp stroke gives an 8dp marker.
      float exRadius = fixStrokePos - DateFormatter.dpToPx(getContext(), radiusDec);
      float rectCenterX = outerRect.centerX();
      canvas.drawCircle(rectCenterX, outerRect.top, exRadius, ringPaint);
      // 内圈顶部的标记圆
      rectCenterX = innerRect.centerX();
      canvas.drawCircle(rectCenterX, innerRect.top, exRadius, ringPaint);
      // 标记文本 绘制
      float fontSize = exRadius * 2 - DateFormatter.dpToPx(getContext(), 3);
      ringPaint.setTextSize(fontSize);
      ringPaint.setColor(0xff24c789);
      float halfFont = fontSize / 2;
      float thirdFont = fontSize / 3;
      canvas.drawText("今", outerRect.centerX() - halfFont, outerRect.top + thirdFont, ringPaint);
      ringPaint.setColor(0xff51afff);
      canvas.drawText("昨", innerRect.centerX() - halfFont, innerRect.top + thirdFont, ringPaint);
      // Restores the stroke style so the next draw of the rings is not filled.
      ringPaint.setStyle(Paint.Style.STROKE);
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layoutRings(w, h);
  }

  public final void layoutRings(int w, int h) {
    // Holds the view centre used for both rings.
    float[] _padding = new float[] {w / 2, h / 2};
    int side = Math.min(w, h);
    // The largest radius whose stroke still fits, e.g. a 300 by 400 view with stroke 40 gives (300
    // - 40) / 2 = 130.
    float maxRadius = (side - ringPaint.getStrokeWidth()) / 2;
    // An explicit radius is kept only when nonzero and no larger than the maximum; otherwise the
    // maximum is stored in radius, so later layouts keep that value as long as it fits.
    if (radius != 0 && !(radius > maxRadius)) {
      outerRect.set(
          _padding[0] - radius, _padding[1] - radius, _padding[0] + radius, _padding[1] + radius);
    } else {
      radius = maxRadius;
      outerRect.set(
          _padding[0] - radius, _padding[1] - radius, _padding[0] + radius, _padding[1] + radius);
    }
    // The inner ring is inset by a full stroke width plus the dp gap, e.g. stroke 20 and a 4dp gap
    // at density 2 give an inset of 28 pixels.
    float offset = ringPaint.getStrokeWidth() + DateFormatter.dpToPx(getContext(), outInOffset);
    innerRect.set(
        outerRect.left + offset,
        outerRect.top + offset,
        outerRect.right - offset,
        outerRect.bottom - offset);
  }

  /**
   * Clamps to 0..1 and converts to degrees, e.g. 0.25 gives 90; a value of 0 or below ends at 0.1.
   */
  public void setInPercent(float inPercent) {
    float incrementPercent = inPercent;
    if (incrementPercent > 1) {
      incrementPercent = 1;
    } else if (incrementPercent < 0) {
      incrementPercent = 0;
    }
    inSweep = incrementPercent * 360;
    if (inSweep <= 0) {
      inSweep = 0.1f;
    }
    invalidate();
  }

  public void setOutPercent(float outPercent) {
    float incrementPercent = outPercent;
    if (incrementPercent > 1) {
      incrementPercent = 1;
    } else if (incrementPercent < 0) {
      incrementPercent = 0;
    }
    outSweep = incrementPercent * 360;
    if (outSweep <= 0) {
      outSweep = 0.1f;
    }
    invalidate();
  }

  /**
   * Ignores unchanged values; otherwise recomputes both rings from the measured size before
   * redrawing.
   */
  private void setRadius(float radius) {
    if (this.radius != radius) {
      this.radius = radius;
      layoutRings(getMeasuredWidth(), getMeasuredHeight());
      invalidate();
    }
  }

  /**
   * Same pattern as setRadius: only a changed gap triggers a relayout of the inner ring and a
   * redraw.
   */
  private void setOutInOffset(float outInOffset) {
    if (this.outInOffset != outInOffset) {
      this.outInOffset = outInOffset;
      layoutRings(getMeasuredWidth(), getMeasuredHeight());
      invalidate();
    }
  }
}
