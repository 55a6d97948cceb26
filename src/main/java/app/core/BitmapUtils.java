/*
 * Image helpers: decoding a Base64 string into a Drawable scaled to the screen's density, reading
 * the EXIF turn of a photo file, decoding a file, and returning a rotated copy of a bitmap.
 * Failures are logged or turned into 0 rather than thrown.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class BitmapUtils {

  public static Drawable loadDrawable(String data, Context context) {
    // The encoded image is treated as drawn for 480 dpi, so it is scaled by screen dpi / 480; on a
    // 240 dpi screen a 96 px wide image comes out 48 px wide.
    int defaultTargetDensity = 480;
    return loadDrawableWithDensity(data, context, defaultTargetDensity);
  }

  public static Drawable loadDrawableWithDensity(String data, Context context, int density) {
    int defaultDensity = 240;
    BitmapDrawable drawable = null;
    ByteArrayInputStream bais = null;
    try {
      byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
      bais = new ByteArrayInputStream(bytes);
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // A density of zero or less falls back to 240, so BitmapFactory still scales from a known
      // source density to the screen's densityDpi.
      opts.inDensity = density <= 0 ? defaultDensity : density;
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      opts.inTargetDensity = displayMetrics.densityDpi;
      Bitmap bitmap = BitmapFactory.decodeStream(bais, null, opts);
      drawable = new BitmapDrawable(context.getResources(), bitmap);
    } catch (Throwable t) {
      Log.w("BitmapUtils", "Unable to load drawable from data", t);
    }
    closeQuietly(bais);
    return drawable;
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (Throwable t) {
    }
  }

  /**
   * The turn (0, 90, 180 or 270 degrees) that the photo's EXIF orientation asks for; 0 when it
   * can't be read.
   */
  public static int getRotationDegree(String path) {
    try {
      int orientation = new android.media.ExifInterface(path).getAttributeInt(
          android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case android.media.ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case android.media.ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case android.media.ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        default:
          return 0;
      }
    } catch (java.io.IOException e) {
      // A file that can't be read gives 0, the same as a photo with no orientation tag.
      return 0;
    }
  }

  public static Bitmap decodeFile(String path) {
    return BitmapFactory.decodeFile(path);
  }

  /**
   * A copy of the bitmap turned by the given degrees; null when there is no bitmap.
   */
  public static Bitmap rotate(int degree, Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    android.graphics.Matrix matrix = new android.graphics.Matrix();
    matrix.postRotate(degree);
    // The resulting bitmap is sized to fit the turned image, so a 90 or 270 degree turn swaps
    // width and height; the filter flag smooths the resampled pixels.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
}
