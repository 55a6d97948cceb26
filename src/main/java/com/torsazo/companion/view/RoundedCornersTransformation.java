/*
 * A Glide bitmap transformation that clips an image to a rounded rectangle inset by a margin, with
 * the cache key, equality and hash built from the radius and margin so Glide reuses a result only
 * for the same settings.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A Glide transformation that draws the image with rounded corners of the given radius, inset by
 * the given margin on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Fixed bytes that start the disk cache key; changing them makes earlier cached results
     * unreachable.
     */
    private static final byte[] ID_BYTES =
            "com.torsazo.companion.view.RoundedCornersTransformation".getBytes(CHARSET);

    public final int radius;
    public final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's size and comes from Glide's pool; the alpha flag keeps the
        // corners and margin transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 100×80 image with margin 4 is drawn in the rectangle 4,4 to 96,76, the shader
        // filling it with the source's pixels at the same places.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes, radius then margin, so each pair gives its own key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(margin).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return ID_BYTES.length * 31 + radius * 17 + margin;
    }
}
