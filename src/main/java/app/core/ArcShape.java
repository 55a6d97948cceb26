/*
 * Adds an arc and then a line to the path, ending at (sin a, cos a) × radius × scalerDistance,
 * where a is cosA in degrees. For example, cosA 90 ends at (distance, 0).
 */
package app.core;

/**
 * @Description 形状类
 */

public class ArcShape extends BaseShape {

    public float gap = -1f;

    @Override
    public void draw(ShapePathBuilder dest, float cosA, float radius, float scalerDistance) {
        dest.arcTo(0f, scalerDistance * radius, 180f, 180f - cosA);
        dest.lineTo((float) (Math.sin(Math.toRadians(cosA)) * scalerDistance * radius),
                (float) (Math.sin(Math.toRadians(90f - cosA)) * scalerDistance * radius));

    }
}
