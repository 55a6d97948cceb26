/*
 * Narrows every builder returned by BaseRequestManager to ImageRequestBuilder, so callers can
 * chain image-specific options without casting. Each type and load override delegates to the base
 * class and casts its result. setTarget makes sure the base class only ever receives targets that
 * are ImageOptions.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;

public class ImageRequestManager extends BaseRequestManager {

    public ImageRequestManager(
            Glide glide,
            Lifecycle3 lifecycle,
            RequestManagerNode managerNode,
            Context context
    ) {
        super(glide, lifecycle, managerNode, context);
    }
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // This is the builder factory for this manager. The casts in the overrides below hold only
        // if the base methods create their builders through this method.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<AnimatedImage> asGif() {
        return (ImageRequestBuilder<AnimatedImage>) super.asGif();
    }

    @Override
    public ImageRequestBuilder<Drawable> loadUri(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.loadUri(uri);
    }

    @Override
    public ImageRequestBuilder<Drawable> loadModel(Object model) {
        return (ImageRequestBuilder<Drawable>) super.loadModel(model);
    }

    @Override
    public ImageRequestBuilder<Drawable> loadString(String model) {
        return (ImageRequestBuilder<Drawable>) super.loadString(model);
    }

    // Anything that is not already ImageOptions is wrapped into ImageOptions first.
    @Override
    public void setTarget(RequestTarget target) {
        // An ImageOptions target is passed through unchanged rather than wrapped a second time.
        // Any other target goes through a fresh ImageOptions via apply.
        if (target instanceof ImageOptions) {
            super.setTarget(target);
        } else {
            super.setTarget(new ImageOptions().apply(target));
        }
    }
}
