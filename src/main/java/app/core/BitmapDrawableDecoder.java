/*
 * Glide decoder that wraps another decoder producing Bitmaps and turns each decoded Bitmap into a
 * BitmapDrawable resource tied to the given Resources.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    public final Resources resources;
    public final ResourceDecoder<DataType, Bitmap> decoder;

    /**
     * Both arguments are null-checked here, so a missing one fails when the decoder is built
     * rather than in the middle of a decode.
     */
    public BitmapDrawableDecoder(Resources resources, ResourceDecoder<DataType, Bitmap> decoder) {
        this.resources = Preconditions.checkNotNull(resources);
        this.decoder = Preconditions.checkNotNull(decoder);
    }

    @Override
    public boolean handles(DataType source, Options options) throws IOException {
        // Whether a source is accepted is left entirely to the wrapped decoder.
        return this.decoder.handles(source, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(DataType source, int width, int height, Options options) throws IOException {
        // The target size and options pass unchanged to the wrapped decoder, and its result is
        // then wrapped with the Resources through BitmapDrawableResource.obtain.
        Resource<Bitmap> bitmapResource = this.decoder.decode(source, width, height, options);
        return BitmapDrawableResource.obtain(this.resources, bitmapResource);
    }
}
