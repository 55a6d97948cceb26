package app.core;

import android.view.View;

/**
 * Sets a view's bounds. The plain form lays the view out at the given edges.
 */
public class ViewBoundsHelper {

    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.layout(left, top, right, bottom);
    }
}
