/*
 * A grid view that paints divider lines and a decorative bitmap over its children and grows to the
 * full height of its content. The constructor builds a half-height copy of the icon and a stroke
 * paint. dispatchDraw draws after the children, so these marks sit on top of the items. onMeasure
 * lets the grid size itself to all rows, and dispatchTouchEvent swallows down and move events so
 * they never reach the grid or its children.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import app.core.ColorRes;
import app.core.ResourceIds14;

/**
 * 分享类型的gridview
 */
public class ShareGridView extends GridView {

    /**
     * Field initializers run before the constructor body, so icon is already decoded when it is
     * scaled there.
     */
    public Bitmap icon = BitmapFactory.decodeResource(getResources(), ResourceIds14.share_grid_icon);
    public Bitmap scaledIcon;
    public Paint linePaint;

    public ShareGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Matrix matrix = new Matrix();
        // Keeps the width and halves the height; a 40x20 icon becomes 40x10.
        matrix.postScale(1f, 0.5f);
        scaledIcon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix,
                false);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(context.getResources().getColor(ColorRes.share_grid_line));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View firstView = getChildAt(0);
        if (firstView == null) {
            return;
        }
        int columNum = getNumColumns();
        // Width of one column. Lines are drawn at x = spaceWidth, the right edge of the first
        // column: for 3 columns in 720 px, that is x = 240.
        int spaceWidth = getWidth() / columNum;
        int childCount = getChildCount();
        int gap = 30;

        // With one or two children, a single vertical line runs down the first item, inset 30 px
        // at the top and the bottom.
        if (childCount <= 2) {
            int y1 = firstView.getTop() + gap;
            int y2 = firstView.getBottom() - gap;
            canvas.drawLine(spaceWidth, y1, spaceWidth, y2, linePaint);
        } else {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                int left = view.getLeft() + gap;
                int top = view.getTop();
                int height = view.getHeight();
                if (i == 0) {
                    canvas.drawBitmap(icon, left, top - 10, null);
                    int y1 = top + (height / 3);
                    // The line runs from a third of the way down the first item to (childCount -
                    // 1) / 2 item heights below its bottom, using integer division; with 5
                    // children, that is 2 extra heights.
                    int y2 = view.getBottom() + ((childCount - 1) / 2) * height;
                    canvas.drawLine(spaceWidth, y1, spaceWidth, y2, linePaint);
                }

                // Once per row, on each item in the first column, the half-height icon is drawn 10
                // px below the item.
                if (i % columNum == 0) {
                    canvas.drawBitmap(scaledIcon, left, view.getBottom() + 10, linePaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height makes the grid report the full height of all its rows
        // instead of being limited by the parent's spec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE ||
                event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
