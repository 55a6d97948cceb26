/*
 * Lets a Bitmap transformation work on Glide Drawable resources. The drawable is converted to a
 * bitmap drawn from the pool, the wrapped transformation runs on it, and a changed result is
 * wrapped back as a BitmapDrawable resource. The disk cache key, equality and hash come only from
 * the wrapped transformation, so failOnNull never affects them.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public class DrawableTransformation implements Transformation<Drawable> {
    public final Transformation<Bitmap> bitmapTransformation;
    /**
     * When true, a drawable that cannot be converted throws IllegalArgumentException instead of
     * passing through unchanged.
     */
    public final boolean failOnNull;

    public DrawableTransformation(Transformation<Bitmap> bitmapTransformation, boolean failOnNull) {
        this.bitmapTransformation = bitmapTransformation;
        this.failOnNull = failOnNull;
    }

    @Override
    public Resource<Drawable> transform(Context context, Resource<Drawable> resource, int width, int height) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        Resource<Bitmap> convertToBitmap = DrawableToBitmapConverter.convert(bitmapPool, drawable, width, height);
        if (convertToBitmap == null) {
            if (!this.failOnNull) {
                return resource;
            }
            throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
        }
        Resource<Bitmap> transform = this.bitmapTransformation.transform(context, convertToBitmap, width, height);
        // An equal result means nothing changed, so the intermediate bitmap resource is recycled
        // and the original drawable resource is returned as is.
        if (transform.equals(convertToBitmap)) {
            transform.recycle();
            return resource;
        }
        return toDrawableResource(context, transform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    public Transformation<BitmapDrawable> asBitmapDrawableTransformation() {
        // Returns this same instance under another type through an unchecked double cast; no new
        // object is made.
        return (Transformation<BitmapDrawable>) (Transformation) this;
    }

    public final Resource<Drawable> toDrawableResource(Context context, Resource<Bitmap> resource) {
        return (Resource<Drawable>) (Resource) BitmapDrawableResource.obtain(context.getResources(), resource);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DrawableTransformation) {
            return this.bitmapTransformation.equals(((DrawableTransformation) obj).bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.bitmapTransformation.hashCode();
    }
}
