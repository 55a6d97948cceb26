/*
 * STAND-IN for yanzhenjie recyclerview-swipe 1.1.4, whose published build extends the old support
 * RecyclerView and cannot be used with androidx. Only the members that the app calls; the rows do
 * not slide, the menu of a row is built and its items are handed to the click listener.
 */
package com.yanzhenjie.recyclerview.swipe;

import app.core.SwipeMenuHolder;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenuHolder leftMenu, SwipeMenuHolder rightMenu, int viewType);
}
