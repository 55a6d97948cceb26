/*
 * STAND-IN for yanzhenjie recyclerview-swipe 1.1.4, whose published build extends the old support
 * RecyclerView and cannot be used with androidx. Only the members that the app calls; the rows do
 * not slide, the menu of a row is built and its items are handed to the click listener.
 */
package com.yanzhenjie.recyclerview.swipe;

/** The menu item that was clicked: the side of its menu and its index there. */
public final class SwipeMenuBridge {
    private final int direction;
    private final int position;
    private final int adapterPosition;
    private final Runnable closer;

    SwipeMenuBridge(int direction, int position, int adapterPosition, Runnable closer) {
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
        this.closer = closer;
    }

    public void closeMenu() {
        if (closer != null) {
            closer.run();
        }
    }

    /** SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION. */
    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }
}
