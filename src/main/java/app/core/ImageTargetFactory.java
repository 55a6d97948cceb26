package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageTargetFactory {
    /**
     * Only Bitmap itself is matched. Drawable and any subclass of it get a DrawableImageViewTarget. Every
     * other class throws.
     */
    @SuppressWarnings("unchecked")
    public <Z> BaseViewTarget<ImageView, Z> buildTarget(ImageView imageView, Class<Z> resourceClass) {
        if (Bitmap.class.equals(resourceClass)) {
            return (BaseViewTarget<ImageView, Z>) new BitmapTarget(imageView);
        }
        if (Drawable.class.isAssignableFrom(resourceClass)) {
            return (BaseViewTarget<ImageView, Z>) new DrawableImageViewTarget(imageView);
        }
        throw new IllegalArgumentException("Unhandled class: " + resourceClass + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
}
