package app.core;

/**
 * A shape drawn into a ShapePathBuilder.
 */
public abstract class BaseShape {

    public abstract void draw(ShapePathBuilder dest, float cosA, float radius, float scalerDistance);
}
