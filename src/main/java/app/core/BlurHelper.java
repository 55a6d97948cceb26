/*
 * BlurHelper.with(...) creates the helper, radius() and sampling() set it up in chained calls, and
 * into() draws the view into a smaller bitmap, blurs it in two passes and places it in the view's
 * overlay; clear() takes it away again.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Lays a blurred copy of a view over it (behind a dialog) and takes it away again. The copy is
 * drawn at 1/sampling of the size and box-blurred with the given radius.
 */
public final class BlurHelper {
    public final Activity activity;
    public int radius = 10;
    public int sampling = 1;

    private BlurHelper(Activity activity) {
        this.activity = activity;
    }

    public static BlurHelper with(Activity activity) {
        return new BlurHelper(activity);
    }

    public BlurHelper radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurHelper sampling(int sampling) {
        // Values below 1 become 1, so into() never divides the view size by zero.
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public void into(View view) {
        int width = view.getWidth() / sampling;
        int height = view.getHeight() / sampling;
        // An unlaid view (width 0), or a sampling larger than the view, gives an empty size, and
        // nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shrinks the whole view into the bitmap: a 1080x1920 view with sampling 4 draws into
        // 270x480.
        canvas.scale(1f / sampling, 1f / sampling);
        view.draw(canvas);
        // The radius is in bitmap pixels: radius 10 at sampling 4 gives 2, and never less than 1.
        boxBlur(bitmap, Math.max(1, radius / sampling));
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        // The small bitmap is stretched back over the full view size.
        drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
        // Clearing first keeps repeated calls from stacking blurs, but it also removes any other
        // overlay drawable.
        view.getOverlay().clear();
        view.getOverlay().add(drawable);
    }

    public static void clear(View view) {
        view.getOverlay().clear();
    }

    private static void boxBlur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // The horizontal pass writes dst; the vertical pass reads dst with length and steps
        // swapped, so columns become lines, and it writes the result back into src.
        blurPass(src, dst, w, h, r, 1, w);
        blurPass(dst, src, h, w, r, w, 1);
        bitmap.setPixels(src, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each pixel with its r neighbours on either side along one axis (step apart), for
     * every line (lineStep apart).
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clipped at the edges, so n counts only the pixels that were
                // actually summed.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps the alpha from coming out negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
            }
        }
    }
}
