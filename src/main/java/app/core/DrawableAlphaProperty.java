/*
 * Exposes a Drawable's alpha as an Integer property, so property animators can read and write it
 * through the shared ALPHA instance.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

/**
 * 可用于属性动画的 Drawable 透明度属性
 */

public class DrawableAlphaProperty extends Property<Drawable, Integer> {

    public static final Property<Drawable, Integer> ALPHA = new DrawableAlphaProperty();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    public final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap<>();

    @Override
    public Integer get(Drawable object) {
        return object.getAlpha();
    }

    @Override
    public void set(Drawable object, Integer value) {
        // Unboxing means a null value throws NullPointerException.
        object.setAlpha(value);

    }
}
