package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A Target for loading {@link android.graphics.Bitmap}s into {@link ImageView}s.
 */
public class BitmapTarget extends AnimatableImageTarget<Bitmap> {
    public BitmapTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Bitmap resource) {
        // The bitmap is set straight on the view, with no scaling or copying here.
        view.setImageBitmap(resource);
    }
}
