/*
 * Draws soft shadows with gradients built from one shadow color at three alpha levels: a radial
 * gradient for arc corners and a linear one for straight edges. setShadowColor derives the colors;
 * drawArcShadow and drawLinearShadow make a new shader on each call and draw under the given
 * matrix between save and restore. The static color and stop arrays are shared by every instance
 * and rewritten on each call, so calls must not overlap across threads.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowPainter {
  public static final int[] radialColors = new int[4];
  /**
   * Stops 1 and 2 are overwritten on each drawArcShadow call; only stops 0 and 3 keep these
   * values.
   */
  public static final float[] radialStops = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
  public static final int[] linearColors = new int[3];
  public static final float[] linearStops = new float[]{0.0f, 0.5f, 1.0f};
  public final Paint linearPaint;
  public final Path path = new Path();
  public final Paint radialPaint;
  public final Paint mainPaint = new Paint();
  public int startColor;
  public int midColor;
  public int endColor;
  public Paint fillPaint = new Paint();

  public ShadowPainter() {
    this(-16777216);
  }

  public ShadowPainter(int shadowColor) {
    setShadowColor(shadowColor);
    fillPaint.setColor(0);
    radialPaint = new Paint(4);
    radialPaint.setStyle(Paint.Style.FILL);
    // linearPaint copies radialPaint's flags and fill style.
    linearPaint = new Paint(radialPaint);
  }

  public void drawArcShadow(Canvas canvas, Matrix parentMatrix, RectF oval, int shadowSize, float startAngle, float sweepAngle) {
    // A negative sweep takes the inner branch: colors rise from clear to the darkest at the outer
    // edge, and the oval is used as given with no clip. Otherwise the slice path is built, the
    // oval grows by shadowSize on each side, and the colors are reversed so the darkest shade sits
    // at the old edge.
    boolean drawInnerStroke = sweepAngle < 0.0f;
    Path arcShadowPath = this.path;
    if (drawInnerStroke) {
      radialColors[0] = 0;
      radialColors[1] = this.startColor;
      radialColors[2] = this.midColor;
      radialColors[3] = this.endColor;
    } else {
      arcShadowPath.rewind();
      arcShadowPath.moveTo(oval.centerX(), oval.centerY());
      arcShadowPath.arcTo(oval, startAngle, sweepAngle);
      arcShadowPath.close();
      oval.inset((float) (-shadowSize), (float) (-shadowSize));
      radialColors[0] = 0;
      radialColors[1] = this.endColor;
      radialColors[2] = this.midColor;
      radialColors[3] = this.startColor;
    }
    float Pa = oval.width() / 2.0f;
    // The caller's oval has already been enlarged in place by this point; a zero-width oval
    // returns before save, so the canvas state is unchanged.
    if (Pa <= 0.0f) {
      return;
    }
    // Example: with the grown oval's radius 20 and shadowSize 5, offset is 0.75 and the middle
    // stop 0.875, so the gradient covers only the outer 5 px ring and stays clear inside it.
    float offset = 1.0f - (((float) shadowSize) / Pa);
    radialStops[1] = offset;
    radialStops[2] = offset + ((1.0f - offset) / 2.0f);
    this.radialPaint.setShader(new RadialGradient(oval.centerX(), oval.centerY(), Pa, radialColors, radialStops, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(parentMatrix);
    if (!drawInnerStroke) {
      // Clipping out the slice keeps the shadow from painting over the shape itself.
      canvas.clipPath(arcShadowPath, Region.Op.DIFFERENCE);
      canvas.drawPath(arcShadowPath, this.fillPaint);
    }
    canvas.drawArc(oval, startAngle, sweepAngle, true, this.radialPaint);
    canvas.restore();
  }

  public void drawLinearShadow(Canvas canvas, Matrix parentMatrix, RectF face, int shadowSize) {
    // The caller's rect is changed in place: its bottom grows by shadowSize, then it shifts up by
    // the same amount, e.g. top 10, bottom 30, shadowSize 5 become top 5, bottom 30; the gradient
    // then runs from clear at the top to darkest at the bottom.
    face.bottom += (float) shadowSize;
    face.offset(0.0f, (float) (-shadowSize));
    linearColors[0] = this.startColor;
    linearColors[1] = this.midColor;
    linearColors[2] = this.endColor;
    this.linearPaint.setShader(new LinearGradient(face.left, face.top, face.left, face.bottom, linearColors, linearStops, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(parentMatrix);
    canvas.drawRect(face, this.linearPaint);
    canvas.restore();
  }

  public Paint getPaint() {
    return this.mainPaint;
  }

  public void setShadowColor(int shadowColor) {
    // ColorUtils.withAlpha gets 68, 20 and 0 for end, mid and start; mainPaint takes endColor, the
    // shade at the shape's edge.
    this.endColor = ColorUtils.withAlpha(shadowColor, 68);
    this.midColor = ColorUtils.withAlpha(shadowColor, 20);
    this.startColor = ColorUtils.withAlpha(shadowColor, 0);
    this.mainPaint.setColor(this.endColor);
  }
}
