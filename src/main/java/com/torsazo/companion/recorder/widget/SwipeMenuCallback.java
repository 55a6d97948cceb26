/*
 * Turns left swipes on a RecyclerView's rows into menu buttons revealed behind the row.
 * onChildDraw fetches the row's items from the subclass on each frame, paints them and clamps the
 * row's slide to their width; onSwiped marks the row open; a touch listener, set by
 * attachToRecyclerView, hit-tests the open row's items on finger up.
 */
package com.torsazo.companion.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.DensityUtils;

/**
 * Swiping a row to the left opens the menu items that onCreateMenu gives for it, drawn behind the
 * row; tapping an item runs it for the row's position, and any tap closes the menu.
 */
public abstract class SwipeMenuCallback extends ItemTouchHelper.SimpleCallback {

    public interface OnSwipeMenuClickListener {
        void onMenuItemClick(int position);
    }

    public static class SwipeMenuItem {
        public final String title;
        public final int color;
        public final OnSwipeMenuClickListener listener;
        /**
         * Area of the item within the RecyclerView, rewritten on each draw and read by the touch
         * listener's hit test.
         */
        public final RectF bounds = new RectF();

        public SwipeMenuItem(String title, int color, OnSwipeMenuClickListener listener) {
            this.title = title;
            this.color = color;
            this.listener = listener;
        }
    }

    private final int itemWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<SwipeMenuItem> openItems = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Adapter position of the row whose menu is open, or -1 when none is.
     */
    private int openPosition = -1;

    public SwipeMenuCallback(Context context) {
        super(0, ItemTouchHelper.LEFT);
        itemWidth = DensityUtils.dp2px(context, 72);
        paint.setTextSize(DensityUtils.dp2px(context, 14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void onCreateMenu(RecyclerView.ViewHolder viewHolder, List<SwipeMenuItem> menuItems);

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
        // Hit-tests only on finger up while a menu is open; every other event passes through to
        // the list.
        recyclerView.setOnTouchListener((View v, MotionEvent event) -> {
            if (openPosition < 0 || event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // Copied first because closeMenu resets openPosition to -1 before the item's listener
            // runs.
            int position = openPosition;
            for (SwipeMenuItem item : openItems) {
                if (item.bounds.contains(event.getX(), event.getY())) {
                    closeMenu();
                    item.listener.onMenuItemClick(position);
                    return true;
                }
            }
            closeMenu();
            return false;
        });
    }

    private void closeMenu() {
        int position = openPosition;
        openPosition = -1;
        openItems.clear();
        // Rebinding the row redraws it; the count check skips a row the adapter no longer has.
        if (recyclerView.getAdapter() != null && position < recyclerView.getAdapter().getItemCount()) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping a second row first closes the one already open, so at most one menu is open at a
        // time.
        if (openPosition >= 0 && openPosition != viewHolder.getAdapterPosition()) {
            closeMenu();
        }
        openPosition = viewHolder.getAdapterPosition();
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.3f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        List<SwipeMenuItem> items = new ArrayList<>();
        onCreateMenu(viewHolder, items);
        View row = viewHolder.itemView;
        // For example, two items of 216 px give 432 px, and a swipe with a dX of -600 is held at
        // -432.
        float menuWidth = items.size() * itemWidth;
        // The row stops where the menu ends, so the items stay open behind it.
        float shown = Math.max(dX, -menuWidth);
        float right = row.getRight();
        for (SwipeMenuItem item : items) {
            // The first item sits at the row's right edge and later ones step left; all are
            // painted at full width, and the row covers whatever isn't revealed.
            item.bounds.set(right - itemWidth, row.getTop(), right, row.getBottom());
            paint.setColor(item.color);
            c.drawRect(item.bounds, paint);
            paint.setColor(0xFFFFFFFF);
            c.drawText(item.title, item.bounds.centerX(), item.bounds.centerY() + paint.getTextSize() / 3, paint);
            right -= itemWidth;
        }
        // Only the open row's items are kept for hit-testing, since other rows may be drawn in the
        // same pass.
        if (viewHolder.getAdapterPosition() == openPosition) {
            openItems.clear();
            openItems.addAll(items);
        }
        super.onChildDraw(c, recyclerView, viewHolder, shown, dY, actionState, isCurrentlyActive);
    }
}
