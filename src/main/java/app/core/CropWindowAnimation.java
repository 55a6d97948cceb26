/*
 * Blends a crop overlay's window rectangle, its eight corner coordinates and an image view's nine
 * matrix values linearly between a recorded start and end state, over 300 ms with ease-in/ease-out
 * timing. setStartState and setEndState each read the overlay's crop window at the moment they are
 * called. The overlay must therefore already hold the final window when setEndState runs. On each
 * frame applyTransformation writes the blended values back into both views and redraws them.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.torsazo.companion.view.crop.CropOverlayView;

/**
 * Animates the crop window of {@link CropOverlayView} and the matrix of {@link ImageView}
 * between a start and an end state.
 */
public final class CropWindowAnimation extends Animation
    implements Animation.AnimationListener {
    /**
     * Four x,y corner pairs; the state setters copy exactly 8 floats, so the arrays passed in need
     * at least 8 entries.
     */
    public final float[] startCorners = new float[8];
    public final float[] endCorners = new float[8];

    public final RectF startRect = new RectF();
    public final RectF endRect = new RectF();

    /**
     * Nine values in the order Matrix.getValues produces.
     */
    public final float[] startMatrix = new float[9];
    public final float[] endMatrix = new float[9];

    /**
     * Scratch buffers that are overwritten on every frame instead of being allocated per call.
     */
    public final RectF currentRect = new RectF();
    public final float[] currentCorners = new float[8];
    public final float[] currentMatrixValues = new float[9];

    public final ImageView imageView;
    public final CropOverlayView cropOverlay;

    public CropWindowAnimation(ImageView imageView, CropOverlayView cropOverlay) {
        this.imageView = imageView;
        this.cropOverlay = cropOverlay;

        setDuration(300);
        // Keeps the last frame's result applied after the animation ends.
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaches the finished animation from the image view.
        imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void setStartState(float[] originalPoints, Matrix currentImageMatrix) {
        // Rewinds this Animation so it can run again with the newly recorded states.
        reset();

        System.arraycopy(originalPoints, 0, startCorners, 0, 8);

        startRect.set(cropOverlay.getCropWindowRect());

        currentImageMatrix.getValues(startMatrix);
    }

    public void setEndState(float[] resultPoints, Matrix matrix) {
        System.arraycopy(resultPoints, 0, endCorners, 0, 8);

        endRect.set(cropOverlay.getCropWindowRect());

        matrix.getValues(endMatrix);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // Adjust crop window.
        currentRect.left = startRect.left + ((endRect.left - startRect.left) * interpolatedTime);
        currentRect.top = startRect.top + ((endRect.top - startRect.top) * interpolatedTime);
        currentRect.right = startRect.right + ((endRect.right - startRect.right) * interpolatedTime);
        currentRect.bottom = startRect.bottom + ((endRect.bottom - startRect.bottom) * interpolatedTime);
        cropOverlay.setCropWindowRect(currentRect);
        for (int i = 0; i < currentCorners.length; i++) {
            currentCorners[i] = startCorners[i] + ((endCorners[i] - startCorners[i]) * interpolatedTime);
        }
        // The overlay gets the blended corners together with the image view's current pixel size.
        cropOverlay.setBounds(currentCorners, imageView.getWidth(), imageView.getHeight());

        // Adjust image matrix.
        for (int i = 0; i < currentMatrixValues.length; i++) {
            currentMatrixValues[i] =
                    startMatrix[i] + ((endMatrix[i] - startMatrix[i]) * interpolatedTime);
        }

        // The view's own matrix object is overwritten with the blended values and then assigned
        // back, so the view picks up the change.
        Matrix imageMatrix = imageView.getImageMatrix();
        imageMatrix.setValues(currentMatrixValues);

        imageView.setImageMatrix(imageMatrix);
        imageView.invalidate();

        cropOverlay.invalidate();
    }
}
