package com.torsazo.wear.util;

import android.graphics.Bitmap;

/**
 * Bitmap scaling for what is sent to the watch: images are made no larger than the watch shows.
 */
public final class TransformationUtils {

    private TransformationUtils() {
    }

    /**
     * The bitmap scaled down, keeping its aspect ratio, so that neither side exceeds maxSize; a
     * bitmap that already fits is returned as it is, null stays null.
     */
    public static Bitmap fitToSize(int maxSize, Bitmap bitmap) {
        return scaleDownBitmap(bitmap, maxSize, maxSize);
    }

    /**
     * The bitmap scaled down, keeping its aspect ratio, to fit within maxWidth x maxHeight; a
     * bitmap that already fits is returned as it is, null stays null.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
