/*
 * Draws dividers for a RecyclerView in one of three modes. HORIZONTAL draws lines under items,
 * VERTICAL draws lines to their right, and GRID does both for a GridLayoutManager. getItemOffsets
 * reserves dividerWidth pixels of gap, and onDraw strokes a line of that width through the middle
 * of each gap, with the four offsets shortening the line ends. isLastRow and isLastColumn decide
 * which edges in a grid get neither space nor line.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int GRID = 2;

    public int dividerWidth;
    public int leftOffset;
    public int topOffset;
    public int rightOffset;
    public int bottomOffset;

    /**
     * Must be HORIZONTAL, VERTICAL or GRID; any other value reserves no space and draws nothing.
     */
    public int orientation;

    public int color;
    public Paint paint;

    public GridDividerDecoration(int orientation, int color, int dividerWidth, int roundWidth) {
        // Applies one inset value to all four line ends.
        this(orientation, color, dividerWidth, roundWidth, roundWidth, roundWidth, roundWidth);
    }

    public GridDividerDecoration(int orientation, int color, int dividerWidth, int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        this.orientation = orientation;
        this.color = color;
        this.dividerWidth = dividerWidth;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.rightOffset = rightOffset;
        this.bottomOffset = bottomOffset;
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dividerWidth);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // In the two list modes the adapter's last item falls through every branch, so its rect
        // stays as passed in and no trailing gap is reserved.
        if (orientation == HORIZONTAL && parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerWidth);
        } else if (orientation == VERTICAL && parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, dividerWidth, 0);
        } else if (orientation == GRID) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            // 如果是最后一列和最后一行
            if (isLastRow(parent.getChildLayoutPosition(view), itemCount, spanCount)
                    && isLastColumn(parent.getChildLayoutPosition(view), spanCount)) {
                outRect.set(0, 0, 0, 0);
            }
            // 如果是最后一行，则不需要绘制底部
            else if (isLastRow(parent.getChildLayoutPosition(view), itemCount, spanCount)) {
                outRect.set(0, 0, dividerWidth, 0);
            }
            // 如果是最后一列，则不需要绘制右边
            else if ((parent.getChildLayoutPosition(view) + 1) % spanCount == 0) {
                outRect.set(0, 0, 0, dividerWidth);
            } else {
                outRect.set(0, 0, dividerWidth, dividerWidth);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The colour is reapplied on every draw, so a new color value shows on the next frame. The
        // stroke width only changes through initPaint.
        paint.setColor(color);
        if (orientation == HORIZONTAL) {
            drawHorizontalDividers(c, parent);
        } else if (orientation == VERTICAL) {
            drawVerticalDividers(c, parent);
        } else if (orientation == GRID) {
            drawGrid(c, parent);
        }
    }

    public final void drawGrid(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int itemCount = parent.getAdapter().getItemCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            float rightX = child.getRight() + dividerWidth / 2;
            float rightY = child.getBottom() + dividerWidth / 2;

            if (!isLastRow(position, itemCount, spanCount)) {
                // Items in any row but the last get a bottom line, inset by leftOffset and
                // rightOffset.
                c.drawLine(child.getLeft() + leftOffset, rightY, child.getRight() - rightOffset, rightY, paint);
            }

            if (isLastRow(position, itemCount, spanCount) && !isLastColumn(position, spanCount)) {
                // In the last row the right line stops at the child's bottom edge. Rows above
                // extend it to the middle of the gap below, so the vertical and horizontal lines
                // meet.
                c.drawLine(rightX, child.getTop() + topOffset, rightX, child.getBottom() - bottomOffset, paint);
            } else if (!isLastColumn(position, spanCount)) {
                c.drawLine(rightX, child.getTop() + topOffset, rightX, rightY - bottomOffset, paint);
            }
        }
    }

    //是不是最后一行
    public final boolean isLastRow(int childIndex, int itemCount, int spanCount) {
        // Compares the item's row with the row of the adapter's last item. With 7 items and 3
        // spans, (7-1)/3 = 2, so only positions 6 and later count as the last row.
        return childIndex / spanCount == (itemCount - 1) / spanCount;
    }

    //是不是最后一列
    public final boolean isLastColumn(int childIndex, int spanCount) {
        // A position is in the last column when it is a multiple of spanCount minus one, for
        // example 2, 5 and 8 with 3 spans.
        return (childIndex + 1) % spanCount == 0;
    }

    //绘制竖向Dividers
    public final void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            // Skips the last attached child, whether or not it is the adapter's last item. Each
            // line runs the full parent height, inset by topOffset and bottomOffset.
            if (i != childCount - 1) {
                child = parent.getChildAt(i);
                int x = child.getRight() + dividerWidth / 2;
                c.drawLine(x, topOffset, x, parent.getHeight() - bottomOffset, paint);
            }
        }
    }

    //绘制横向Dividers
    public final void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            // As in drawVerticalDividers, the last attached child gets no line, and each line
            // spans the parent's width less leftOffset and rightOffset.
            if (i != childCount - 1) {
                child = parent.getChildAt(i);
                int y = child.getBottom() + dividerWidth / 2;
                c.drawLine(leftOffset, y, parent.getWidth() - rightOffset, y, paint);
            }
        }
    }

}
