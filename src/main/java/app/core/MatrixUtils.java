package app.core;

import android.opengl.Matrix;

/**
 * 4x4 rotation matrix helpers.
 */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    /**
     * Stores in reference the inverse of the given rotation matrix, so that a later reading
     * multiplied by it is relative to this first reading.
     */
    public static void setReference(float[] reference, float[] rotationMatrix) {
        if (!Matrix.invertM(reference, 0, rotationMatrix, 0)) {
            Matrix.setIdentityM(reference, 0);
        }
    }
}
