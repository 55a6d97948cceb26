package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class BitmapUtils {

  /**
   * Source density defaults to 480. With a 240 dpi screen, BitmapFactory halves width and height.
   */
  public static Drawable loadDrawable(String data, Context context) {
    int defaultTargetDensity = 480;
    return loadDrawableWithDensity(data, context, defaultTargetDensity);
  }

  public static Drawable loadDrawableWithDensity(String data, Context context, int density) {
    int defaultDensity = 240;
    BitmapDrawable bd = null;
    ByteArrayInputStream bais = null;
    try {
      byte[] bb = EncodingUtils.decode(data);
      bais = new ByteArrayInputStream(bb);
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // A zero or negative density falls back to 240.
      opts.inDensity = density <= 0 ? defaultDensity : density;
      DisplayMetrics sugaryPlum = context.getResources().getDisplayMetrics();
      opts.inTargetDensity = sugaryPlum.densityDpi;
      Bitmap bitmap = BitmapFactory.decodeStream(bais, null, opts);
      bd = new BitmapDrawable(context.getResources(), bitmap);
    } catch (Throwable t) {
    }
    // Runs on both the success and failure paths.
    closeQuietly(bais);
    return bd;
  }

  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (Throwable t) {
    }
  }
}
