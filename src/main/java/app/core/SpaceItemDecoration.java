package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fixed spacing around every row of a list, in pixels: left, right, top, bottom. The daily list
 * uses the top spacing as the gap between its cards.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
