package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;

/**
 * Turns a decoded drawable into a bitmap resource for the bitmap decoders (UriBitmapDecoder): a
 * bitmap drawable hands on its own bitmap, any other still drawable is drawn into a pooled bitmap
 * of the asked size; an animated one gives no resource.
 */
public final class DrawableTransformer {
    /** A drawable's own bitmap is not the pool's to recycle. */
    public static final BitmapPool NO_RECYCLE = new BitmapPoolAdapter() {
        @Override
        public void put(Bitmap bitmap) {
        }
    };

    private DrawableTransformer() {
    }

    public static Resource<Bitmap> convert(BitmapPool bitmapPool, Drawable drawable, int width, int height) {
        drawable = drawable.getCurrent();
        if (drawable instanceof BitmapDrawable) {
            return BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), NO_RECYCLE);
        }
        if (drawable instanceof Animatable) {
            return null;
        }
        int w = width == Target.SIZE_ORIGINAL ? drawable.getIntrinsicWidth() : width;
        int h = height == Target.SIZE_ORIGINAL ? drawable.getIntrinsicHeight() : height;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = bitmapPool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }
}
