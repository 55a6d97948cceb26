/*
 * STAND-IN for yanzhenjie recyclerview-swipe 1.1.4, whose published build extends the old support
 * RecyclerView and cannot be used with androidx. Only the members that the app calls; the rows do
 * not slide, the menu of a row is built and its items are handed to the click listener.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.core.SwipeMenuHolder;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private boolean swipeItemMenuEnabled = true;
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeItemMenuEnabled(boolean enabled) {
        swipeItemMenuEnabled = enabled;
    }

    public boolean isSwipeItemMenuEnabled() {
        return swipeItemMenuEnabled;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Builds the menus of the row at adapterPosition and clicks item menuPosition of the side
     * given by direction, as a swipe and a tap would. False when there is no such item.
     */
    public boolean clickMenuItem(int adapterPosition, int direction, int menuPosition) {
        if (!swipeItemMenuEnabled || menuCreator == null || getAdapter() == null
                || adapterPosition < 0 || adapterPosition >= getAdapter().getItemCount()) {
            return false;
        }
        SwipeMenuHolder left = new SwipeMenuHolder(null);
        SwipeMenuHolder right = new SwipeMenuHolder(null);
        menuCreator.onCreateMenu(left, right, getAdapter().getItemViewType(adapterPosition));
        SwipeMenuHolder side = direction == LEFT_DIRECTION ? left : right;
        if (menuPosition < 0 || menuPosition >= side.getItems().size()) {
            return false;
        }
        if (menuItemClickListener != null) {
            menuItemClickListener.onItemClick(new SwipeMenuBridge(direction, menuPosition, adapterPosition, null),
                    adapterPosition);
        }
        return true;
    }
}
