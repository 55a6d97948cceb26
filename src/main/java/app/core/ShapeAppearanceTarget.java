package app.core;

/**
 * Implemented by objects whose shape appearance model can be replaced.
 */
public interface ShapeAppearanceTarget {
    void setShapeAppearanceModel(com.google.android.material.shape.ShapeAppearanceModel shapeAppearanceModel);
}
