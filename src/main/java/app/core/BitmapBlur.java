/*
 * Makes a blurred copy of a bitmap by shrinking it to 40% of its size and running RenderScript's
 * intrinsic Gaussian blur over it. The result keeps the reduced size and is not scaled back up.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {
    private final static float BITMAP_SCALE = 0.4f;

    private final static float BLUR_RADIUS = 7.5f;
    public static Bitmap blur(Context context, Bitmap image) {

        // A 1000×500 image becomes 400×200, and the returned bitmap has that size.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // A RenderScript context is created and destroyed on every call; the allocations and the
        // script are destroyed before it.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(tmpIn);
        blurScript.forEach(tmpOut);
        // Moves the blurred pixels from the allocation into outputBitmap, which is returned.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;
    }
}
