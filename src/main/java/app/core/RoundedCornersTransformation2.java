/*
 * Glide bitmap transformation that rounds an image's corners with a fixed radius, keyed for the
 * disk cache and compared by radius alone.
 */
package app.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class RoundedCornersTransformation2 extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(com.bumptech.glide.load.Key.CHARSET);
    public final int radius;

    public RoundedCornersTransformation2(int radius) {
        com.bumptech.glide.util.Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The cache key is the id bytes followed by the radius as four big-endian bytes, so equal
        // radii give equal keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.radius).array());
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, Bitmap bitmap, int width, int height) {
        // The width and height arguments are not used.
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils.roundedCorners(bitmapPool, bitmap, this.radius);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof RoundedCornersTransformation2) && this.radius == ((RoundedCornersTransformation2) obj).radius;
    }

    @Override
    public int hashCode() {
        // Combines a fixed seed with the radius hash so it agrees with equals, which compares only
        // the radius.
        return com.bumptech.glide.util.Util.hashCode(-569625254, com.bumptech.glide.util.Util.hashCode(this.radius));
    }
}
