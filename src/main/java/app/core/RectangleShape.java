/*
 * Immutable description of a rectangle shape layer: a name, animated position and size, and hidden
 * and reversed flags. createAnimation turns it into a ShapeContent for the given layer, passing
 * this object along.
 */
package app.core;

import android.graphics.PointF;

public class RectangleShape implements AnimatableLayerFactory {
    public final boolean hidden;
    public final String name;
    public final boolean reversed;
    public final AnimatedPoint size;
    public final AnimatedValue<PointF, PointF> position;

    @Override
    public AnimationContent createAnimation(CompositionDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer) {
        return new ShapeContent(drawable, layer, this);
    }

    public String getName() {
        return this.name;
    }

    public AnimatedValue<PointF, PointF> getPosition() {
        return this.position;
    }

    public AnimatedPoint getSize() {
        return this.size;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Fields are set only here, and because all are final the references never change afterwards.
     */
    public RectangleShape(String name, AnimatedValue<PointF, PointF> position, AnimatedPoint size, boolean hidden, boolean reversed) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.hidden = hidden;
        this.reversed = reversed;
    }
}
