/*
 * Displays load results in an ImageView and drives any Animatable result through the view's
 * lifecycle. Each load callback swaps the shown drawable. setResourceInternal pairs the subclass's
 * setResource with startAnimation, so the animatable field always tracks the resource last set, or
 * null. onStart and onStop resume and pause that stored animation.
 */
package app.core;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class AnimatableImageTarget<Z> extends BaseViewTarget<ImageView, Z> implements Filter2.FilterContext {
    public Animatable animatable;

    public AnimatableImageTarget(ImageView imageView) {
        super(imageView);
    }

    @Override 
    public void onStop() {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override 
    public void onResourceReady(Z resource, Filter2<? super Z> transition) {
        // When the transition's accept returns true it has taken over showing the resource, so
        // only the animation is started here. A null transition or a refusal falls back to setting
        // the resource directly.
        if (transition == null || !transition.accept(resource, this)) {
            setResourceInternal(resource);
        } else {
            startAnimation(resource);
        }
    }

    @Override 
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        setResourceInternal(null);
        setDrawable(drawable);
    }

    @Override 
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        Animatable animatable = this.animatable;
        // The animation is stopped before the resource is cleared, because clearing nulls the
        // field and the running animation could no longer be reached.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(drawable);
    }

    @Override 
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        setResourceInternal(null);
        setDrawable(drawable);
    }

    public final void startAnimation(Z resource) {
        if (resource instanceof Animatable) {
            Animatable animatable = (Animatable) resource;
            this.animatable = animatable;
            animatable.start();
            return;
        }
        this.animatable = null;
    }

    @Override
    public void onStart() {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.start();
        }
    }

    public void setDrawable(Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    public abstract void setResource(Z z);

    public final void setResourceInternal(Z z) {
        setResource(z);
        startAnimation(z);
    }
}
