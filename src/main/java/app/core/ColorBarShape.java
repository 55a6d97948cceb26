/*
 * Draws a horizontal line across the vertical middle, split into equal-width segments, one per
 * color in array order; with 4 colors and width 200, segment i spans x = 50i to 50(i+1).
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorBarShape extends Shape {

  public int[] colors;

  public float strokeWidth;

  public ColorBarShape(float strokeWidth, int[] colors) {
    this.strokeWidth = strokeWidth;
    this.colors = colors;
  }

  @Override public void draw(Canvas canvas, Paint paint) {
    // With an empty array the loop never runs, so nothing is drawn.
    float s = 1f / colors.length;
    paint.setStrokeWidth(strokeWidth);
    int i = 0;
    for (int color : colors) {
      paint.setColor(color);
      canvas.drawLine(i * s * getWidth(), getHeight() / 2f,
          (i + 1) * s * getWidth(), getHeight() / 2f, paint);
      i++;
    }
  }
}
