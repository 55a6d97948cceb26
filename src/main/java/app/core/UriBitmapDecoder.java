/*
 * A Glide decoder that turns android.resource URIs into Bitmaps. It first decodes a Drawable with
 * ResourceDrawableDecoder, then converts it with DrawableTransformer, using the shared BitmapPool.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;

public class UriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {
    public final ResourceDrawableDecoder resourceLoader;
    public final BitmapPool bitmapPool;

    public UriBitmapDecoder(ResourceDrawableDecoder resourceLoader, BitmapPool bitmapPool) {
        this.resourceLoader = resourceLoader;
        this.bitmapPool = bitmapPool;
    }

    @Override // app.core.ResourceDecoder
    public Resource<Bitmap> decode(Uri uri, int width, int height, Options options) {
        // When the drawable decoder gives null, this decoder also returns null without trying a
        // conversion.
        Resource<Drawable> cursor = resourceLoader.decode(uri, width, height, options);
        if (cursor == null) {
            return null;
        }
        Drawable drawable = cursor.get();
        // The requested width and height are passed on, so the conversion targets the size Glide
        // asked for rather than the drawable's own size.
        return DrawableTransformer.convert(bitmapPool, drawable, width, height);
    }

    @Override // app.core.ResourceDecoder
    public boolean handles(Uri uri, Options options) {
        return "android.resource".equals(uri.getScheme());
    }
}
