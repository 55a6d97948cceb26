/*
 * Sets a view's alpha from its pressed and enabled state as its owner reports changes, choosing
 * among the normal, pressed and disabled levels. The target is held weakly, so the helper does not
 * keep the view alive, and each call does nothing once the view is gone.
 */
package app.core;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Dims a view while it is pressed or disabled, as its owner asks.
 */
public class AlphaViewHelper {
    public final WeakReference<View> target;
    public boolean changeAlphaWhenPress = true;
    public boolean changeAlphaWhenDisable = true;
    public float normalAlpha = 1f;
    public float pressedAlpha = 0.5f;
    public float disabledAlpha = 0.5f;

    public AlphaViewHelper(View target) {
        this.target = new WeakReference<>(target);
    }

    public void onPressedChanged(View current, boolean pressed) {
        View view = target.get();
        if (view == null) {
            return;
        }
        // Example with the defaults: enabled, clickable and pressed gives 0.5, and released gives
        // 1. If the view is disabled and changeAlphaWhenDisable is false, the alpha is left
        // unchanged.
        if (current.isEnabled()) {
            view.setAlpha(changeAlphaWhenPress && pressed && current.isClickable() ? pressedAlpha : normalAlpha);
        } else if (changeAlphaWhenDisable) {
            view.setAlpha(disabledAlpha);
        }
    }

    public void onEnabledChanged(View current, boolean enabled) {
        View view = target.get();
        if (view == null) {
            return;
        }
        // The reporting view can differ from the target; its enabled state is copied to the target
        // only when the two differ.
        if (current != view && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
        view.setAlpha(changeAlphaWhenDisable && !enabled ? disabledAlpha : normalAlpha);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View view = target.get();
        if (view != null) {
            // Applies the new setting at once, so the change shows without waiting for the next
            // enabled change.
            onEnabledChanged(view, view.isEnabled());
        }
    }
}
