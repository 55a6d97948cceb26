package app.core;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    public final com.bumptech.glide.load.resource.bitmap.a_2 bitmapDecoder;

    public ByteBufferBitmapDecoder(com.bumptech.glide.load.resource.bitmap.a_2 bitmapDecoder) {
        this.bitmapDecoder = bitmapDecoder;
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height, DecodeOptions options)
            throws IOException {
        // The buffer is read through a stream view, and decoding is left to the wrapped
        // bitmapDecoder with the same size and options.
        InputStream is = ByteBuffers.toStream(source);
        return bitmapDecoder.d(is, width, height, options);
    }

    @Override
    public boolean handles(ByteBuffer source, DecodeOptions options) {
        return bitmapDecoder.n(source);
    }

}
