/*
 * STAND-IN for the menu item of yanzhenjie recyclerview-swipe 1.1.4 (SwipeMenuItem), under the
 * name that SwipeMenuHolder uses for it. Only the members that the app calls; the setters chain.
 */
package app.core;

import android.content.Context;

public class SwipeMenuEntry {
    public final Context context;
    public int backgroundColorRes;
    public int textRes;
    public int textColor;
    public int textSize;
    public int width;
    public int height;

    public SwipeMenuEntry(Context context) {
        this.context = context;
    }

    public SwipeMenuEntry setBackground(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public SwipeMenuEntry setText(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public SwipeMenuEntry setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SwipeMenuEntry setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    public SwipeMenuEntry setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuEntry setHeight(int height) {
        this.height = height;
        return this;
    }
}
