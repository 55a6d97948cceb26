package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given colour and thickness between the rows of a vertical list (orientation 0),
 * or between the columns of a horizontal one; inset leaves that much room at both ends of a line.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final int inset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListDividerDecoration(int orientation, int color, int size, int inset) {
        this.orientation = orientation;
        this.size = size;
        this.inset = inset;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // The last row gets no line after it.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                c.drawRect(child.getLeft() + inset, child.getBottom(), child.getRight() - inset,
                        child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + inset, child.getRight() + size,
                        child.getBottom() - inset, paint);
            }
        }
    }
}
