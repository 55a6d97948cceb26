package app.core;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds a Path from arcs and lines.
 */
public class ShapePathBuilder {
    public final Path path = new Path();

    /**
     * Adds an arc of the circle of the given radius centred on (centerX, 0).
     */
    public void arcTo(float centerX, float radius, float startAngle, float sweepAngle) {
        path.arcTo(new RectF(centerX - radius, -radius, centerX + radius, radius), startAngle, sweepAngle);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }
}
