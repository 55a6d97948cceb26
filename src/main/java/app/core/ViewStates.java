package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * The active/passive state of a carousel page: a passive page and the views inside it take no
 * input.
 */
public final class ViewStates {

    private ViewStates() {
    }

    public static void setActive(View view, boolean active) {
        view.setEnabled(active);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setActive(group.getChildAt(i), active);
            }
        }
    }
}
