/*
 * Lets Glide decode a ByteBuffer into a Bitmap by wrapping the buffer as an InputStream and
 * passing it, with the requested size and options, to the stored Downsampler. handles asks the
 * same Downsampler whether it accepts the buffer, so both methods follow the Downsampler's rules.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.util.ByteBufferUtil;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    public final Downsampler bitmapDecoder;

    public ByteBufferBitmapDecoder(Downsampler bitmapDecoder) {
        this.bitmapDecoder = bitmapDecoder;
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height, Options options)
            throws IOException {
        InputStream is = ByteBufferUtil.toStream(source);
        return bitmapDecoder.decode(is, width, height, options);
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        return bitmapDecoder.handles(source);
    }

}
