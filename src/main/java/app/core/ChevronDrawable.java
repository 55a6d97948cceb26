/*
 * Draws a downward-pointing arrow with the inherited paint: a vertical shaft from the top edge and
 * two slanted arms that meet at the bottom center. The path is rebuilt only when the bounds size
 * differs from the cached size, so repeated draws at one size reuse it.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ChevronDrawable extends BaseShapeDrawable {
    public int cachedWidth = 0;
    public int cachedHeight = 0;

    public Path arrowPath = new Path();


    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        if (cachedWidth != width || cachedHeight != height) {
            // Stroke thickness scales with width: 225 px wide gives 30 px, and 100 px gives 3000 /
            // 225 = 13 after integer division.
            int lineWidth = 30 * width / 225;
            arrowPath.reset();

            float cos45 = (float) Math.cos(Math.PI / 4);
            float lineOffset = cos45 * lineWidth;
            // This is lineWidth divided by cos 45°, about 1.414 × lineWidth; it lifts the shaft's
            // lower corners above the tip so they meet the inner edges of the arms.
            float odd = lineWidth / cos45;

            arrowPath.moveTo(width / 2f, height);
            arrowPath.lineTo(0f, height / 2f);
            arrowPath.lineTo(lineOffset, height / 2f - lineOffset);
            arrowPath.lineTo(width / 2f - lineWidth / 2f, height - odd - lineWidth / 2f);
            arrowPath.lineTo(width / 2f - lineWidth / 2f, 0f);
            arrowPath.lineTo(width / 2f + lineWidth / 2f, 0f);
            arrowPath.lineTo(width / 2f + lineWidth / 2f, height - odd - lineWidth / 2f);
            arrowPath.lineTo(width - lineOffset, height / 2f - lineOffset);
            arrowPath.lineTo(width, height / 2f);
            arrowPath.close();

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.drawPath(arrowPath, paint);
    }
}
