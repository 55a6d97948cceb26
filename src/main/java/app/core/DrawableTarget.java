/*
 * A BoundedCache from Object keys to Drawables, constructed with 0.
 */
package app.core;

import android.graphics.drawable.Drawable;

public final class DrawableTarget extends BoundedCache<Object, Drawable> {
    protected DrawableTarget() {
        super(0);
    }
}
