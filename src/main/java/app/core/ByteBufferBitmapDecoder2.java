package app.core;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferBitmapDecoder2 implements ResourceDecoder<ByteBuffer, Bitmap>
{
    public final StreamBitmapDecoder decoder = new StreamBitmapDecoder();

    /**
     * ImageDecoder needs API 28 or later. Decoding is passed on with the same size and options.
     */
    @Override
    public Resource<Bitmap> decode(ByteBuffer byteBuffer, int width, int height, DecodeOptions options) throws IOException
    {
        ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
        return this.decoder.decode(source, width, height, options);
    }

    /**
     * Accepts every buffer without inspecting it.
     */
    @Override
    public boolean handles(ByteBuffer byteBuffer, DecodeOptions options) throws IOException
    {
        return true;
    }
}
