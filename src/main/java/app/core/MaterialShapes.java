/*
 * Helpers for shape models and for views whose background is an ElevatedShapeDrawable; a view with
 * any other background is left untouched.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

public class MaterialShapes {
    /**
     * Type 1 gives an ArcShape; type 0 and every other value give a RoundedShape.
     */
    public static CornerShape createShapeModel(int type) {
        if (type == 0) {
            return new RoundedShape();
        }
        return type == 1 ? new ArcShape() : createDefaultShapeModel();
    }

    public static CornerShape createDefaultShapeModel() {
        return new RoundedShape();
    }

    public static ShapeDelegate createShapeDelegate() {
        return new ShapeDelegate();
    }

    public static void setShadowElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof ElevatedShapeDrawable) {
            ((ElevatedShapeDrawable) background).setElevation(elevation);
        }
    }

    public static void updateElevation(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ElevatedShapeDrawable) {
            applyShadowCompat(view, (ElevatedShapeDrawable) background);
        }
    }

    public static void applyShadowCompat(View view, ElevatedShapeDrawable shapeDrawable) {
        // The parent elevation is read from the view only when the drawable's elevation overlay is
        // enabled.
        if (shapeDrawable.isElevationOverlayEnabled()) {
            shapeDrawable.setParentElevation(ViewElevation.getParentElevation(view));
        }
    }
}
