package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.Initializable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A resource class that wraps {@link BitmapDrawable}.
 */
public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
    public final Resources resources;
    public final Resource<Bitmap> bitmapResource;

    /**
     * Returns a new {@link BitmapDrawableResource} wrapping the given bitmap resource if it is
     * not null, or null if the given bitmap resource is null.
     *
     * @param resources    Resources to create the {@link BitmapDrawable}.
     * @param bitmapResource The {@link Resource} to wrap.
     */
    public static Resource<BitmapDrawable> obtain(
            Resources resources, Resource<Bitmap> bitmapResource) {
        // This is the null-tolerant entry point: a null bitmap resource yields null instead of
        // reaching the constructor.
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    /**
     * @param resources    Resources to create the {@link BitmapDrawable}.
     * @param bitmapResource The {@link Resource} to wrap.
     */
    public BitmapDrawableResource(
            Resources resources, Resource<Bitmap> bitmapResource) {
        this.resources = Checks.checkNotNull(resources);
        this.bitmapResource = Checks.checkNotNull(bitmapResource);
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    /**
     * Builds a new BitmapDrawable on each call, so callers never get the same drawable object
     * twice.
     */
    @Override
    public BitmapDrawable get() {
        return new BitmapDrawable(resources, bitmapResource.get());
    }

    /**
     * Size and recycling are those of the wrapped bitmap resource.
     */
    @Override
    public int getSize() {
        return bitmapResource.getSize();
    }

    @Override
    public void recycle() {
        bitmapResource.recycle();
    }

    @Override
    public void initialize() {
        // Initialization is forwarded only when the wrapped resource supports it; otherwise
        // nothing happens.
        if (bitmapResource instanceof Initializable) {
            ((Initializable) bitmapResource).initialize();
        }
    }
}
