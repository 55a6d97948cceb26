package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter that either repeats its items endlessly or pads a finite list with invisible rows:
 * visibleCount / 2 rows before the items and the rest after them. Rows map to items by modulo in
 * infinite mode and by subtracting visibleCount / 2 otherwise, and subclasses build each row in
 * getItemView. setItems and setVisibleCount, and the selectable and infinite setters on a real
 * change, call the superclass notifyDataSetChanged and return the adapter for chaining.
 */
public abstract class LoopingListAdapter<T> extends BaseAdapter {

    public List<T> items = null;
    public boolean infinite = false;
    public int visibleCount = 3;
    public boolean selectable = false;
    public int selectedPosition = -1;

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public final LoopingListAdapter setItems(List<T> items) {
        this.items = items;
        super.notifyDataSetChanged();
        return this;
    }

    public final LoopingListAdapter setSelectable(boolean selectable) {
        if (selectable != this.selectable) {
            this.selectable = selectable;
            super.notifyDataSetChanged();
        }
        return this;
    }

    public final void setSelectedPosition(int selectedPosition) {
        // The list is not refreshed here, so a change shows only after the next refresh.
        this.selectedPosition = selectedPosition;
    }

    public final LoopingListAdapter setInfinite(boolean infinite) {
        if (infinite != this.infinite) {
            this.infinite = infinite;
            super.notifyDataSetChanged();
        }
        return this;
    }

    public final LoopingListAdapter setVisibleCount(int count) {
        this.visibleCount = count;
        super.notifyDataSetChanged();
        return this;
    }

    @Override
    public final int getCount() {
        // Example: 5 items with visibleCount 3 give 5 + 3 - 1 = 7 rows, one padding row before the
        // items and one after. Infinite mode reports Integer.MAX_VALUE rows, and a null or empty
        // list gives 0.
        return this.infinite ? Integer.MAX_VALUE : !ListUtils.isEmpty(this.items) ? this.items.size() + this.visibleCount - 1 : 0;
    }

    @Override
    public final T getItem(int position) {
        return !ListUtils.isEmpty(this.items) ? this.items.get(position % this.items.size()) : null;
    }

    @Override
    public final long getItemId(int position) {
        return !ListUtils.isEmpty(this.items) ? position % this.items.size() : position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !selectable;
    }

    /**
     * With selectable set, only the row that shows selectedPosition is enabled. With 5 items and
     * visibleCount 3, selectedPosition 2 enables row 2 + 1 = 3; in infinite mode every row whose
     * position modulo the item count equals it is enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        if (selectable) {
            if (infinite) {
                if (position % items.size() == selectedPosition)
                    return true;
            } else {
                if (position == selectedPosition + visibleCount / 2)
                    return true;
            }
        }
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int nodePosition;
        if (infinite) {
            nodePosition = position % items.size();
        } else {
            // Rows before visibleCount / 2 or past the items get -1; in the 7-row example rows 0
            // and 6 are padding and row 4 shows item 3.
            if (position >= visibleCount / 2 && position < visibleCount / 2 + items.size()) {
                nodePosition = position - visibleCount / 2;
            } else {
                nodePosition = -1;
            }
        }

        View itemView;
        if (nodePosition == -1) {
            // Padding rows are built from item 0 and then made invisible, so they keep a row's
            // size in the layout.
            itemView = getItemView(0, convertView, parent);
        } else {
            itemView = getItemView(nodePosition, convertView, parent);
        }
        if (!infinite) {
            if (nodePosition == -1) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
        return itemView;
    }

    /**
     * Final so subclasses cannot replace it; the setters call the superclass version directly.
     */
    @Deprecated
    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Deprecated
    @Override
    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }
}
