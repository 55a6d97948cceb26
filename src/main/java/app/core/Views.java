package app.core;

import android.view.View;

/**
 * Finds a child view by id.
 */
public final class Views {

    private Views() {
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
