/*
 * Glide decoder that turns an in-memory encoded image into a Bitmap through Android's
 * ImageDecoder. It wraps the ByteBuffer as an ImageDecoder source and hands it, with the target
 * size and options, to Glide's BitmapImageDecoderResourceDecoder.
 */
package app.core;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferBitmapDecoder2 implements ResourceDecoder<ByteBuffer, Bitmap>
{
    public final BitmapImageDecoderResourceDecoder decoder = new BitmapImageDecoderResourceDecoder();

    @Override
    public Resource<Bitmap> decode(ByteBuffer byteBuffer, int width, int height, Options options) throws IOException
    {
        ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
        return this.decoder.decode(source, width, height, options);
    }

    /**
     * Accepts every buffer, so an undecodable image fails only when decode runs.
     */
    @Override
    public boolean handles(ByteBuffer byteBuffer, Options options) throws IOException
    {
        return true;
    }
}
