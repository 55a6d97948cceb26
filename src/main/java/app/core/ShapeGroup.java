/*
 * Holds a named, optionally hidden list of child layer factories and is itself such a factory, so
 * a group can sit inside another group's shape list. Its createAnimation turns the group into a
 * ContentGroup for a given drawable and layer.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements AnimatableLayerFactory {
    public final String name;
    public final boolean hidden;

    public final List<AnimatableLayerFactory> shapes;

    public ShapeGroup(String name, List<AnimatableLayerFactory> shapes, boolean hidden) {
        this.name = name;
        this.shapes = shapes;
        this.hidden = hidden;
    }

    @Override
    public Content createAnimation(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        // Passes the whole group to ContentGroup, so the child list and hidden flag travel with
        // it.
        return new ContentGroup(drawable, layer, this);
    }

    public List<AnimatableLayerFactory> getShapes() {
        return this.shapes;
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String toString() {
        return "ShapeGroup{name='" + this.name + "' Shapes: " + Arrays.toString(this.shapes.toArray()) + '}';
    }
}
