/*
 * Wraps a decoded Bitmap as a Glide resource tied to the pool it came from, so the engine can
 * measure it for cache accounting, prepare it for drawing before use and, on recycle, hand it back
 * to the pool rather than drop it.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.Preconditions;

import android.graphics.Bitmap;

public class BitmapResource implements Resource<Bitmap>, Initializable {
    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        this.bitmap = Preconditions.checkNotNull(bitmap, "Bitmap must not be null");
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
    }

    public static BitmapResource create(Bitmap bitmap, BitmapPool bitmapPool) {
        // A null bitmap yields a null resource instead of reaching the constructor's null check,
        // but a null pool with a non-null bitmap still throws.
        return bitmap == null ? null : new BitmapResource(bitmap, bitmapPool);
    }

    @Override
    public Bitmap get() {
        return this.bitmap;
    }

    @Override
    public Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public int getSize() {
        return Util.getBitmapByteSize(this.bitmap);
    }

    @Override
    public void initialize() {
        this.bitmap.prepareToDraw();
    }

    @Override
    public void recycle() {
        this.bitmapPool.put(this.bitmap);
    }
}
