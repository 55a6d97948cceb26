package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Base of the targets that load a resource into a view. The load callbacks do nothing here;
 * subclasses show the placeholders and the resource.
 */
public abstract class BaseViewTarget<T extends View, Z> {
    public final T view;

    public BaseViewTarget(T view) {
        this.view = Checks.checkNotNull(view);
    }

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadCleared(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public abstract void onResourceReady(Z resource, Filter2<? super Z> transition);
}
