/*
 * Displays loaded Drawable resources by passing each one straight to the held ImageView's
 * setImageDrawable.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Displays a {@link android.graphics.drawable.Drawable} in a {@link android.widget.ImageView}.
 */
public class DrawableImageViewTarget extends AnimatableImageTarget<Drawable> {

    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Drawable resource) {
        // Android clears the image when this is given a null drawable.
        view.setImageDrawable(resource);
    }
}
