/*
 * Holds a swipe menu layout with a growable list of menu entries and a position that starts at 0;
 * entries keep the order they were added in, and hasItems reports whether any were.
 */
package app.core;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuHolder {

    public SwipeMenuLayout swipeLayout;

    public int position;

    public List<SwipeMenuEntry> items;

    public SwipeMenuHolder(SwipeMenuLayout swipeLayout) {
        this.swipeLayout = swipeLayout;

        position = 0;
        items = new ArrayList<>(2);
    }

    public void addItem(SwipeMenuEntry item) {
        items.add(item);
    }

    public List<SwipeMenuEntry> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
