package app.core;

import android.view.WindowManager;

/**
 * Window attributes that only newer platforms have.
 */
public final class WindowAttributesCompat {
    private WindowAttributesCompat() {
    }

    /**
     * Sets how the window is laid out around a display cutout (API 28 and up).
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
