/*
 * Serves a picker wheel its item count and items straight from a list.
 */
package app.core;

import com.torsazo.tickids.ui.wheelview.view.WheelView;

import java.util.List;

/**
 * Feeds a picker wheel from a list.
 */
public class ListWheelAdapter<T> implements WheelView.WheelAdapter<T> {
    public final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // An index below zero, or at or past the size, gives null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
