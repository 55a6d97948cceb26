/*
 * Keeps its own list of ActionItems and binds each one into a newly built ItemView. Only setData,
 * addItem, insertItem and removeItem change the list, and each one notifies RecyclerView. setData
 * copies the elements rather than keeping the caller's list, so later changes to that list don't
 * show.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature grid of the watch home screen. Items are matched by instance.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.Holder> {
    private final Context context;
    private final List<ActionItem> items = new ArrayList<>();

    public static class Holder extends RecyclerView.ViewHolder {
        final ItemView view;

        Holder(ItemView itemView) {
            super(itemView);
            this.view = itemView;
        }
    }

    public MainAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the grid.
     */
    public void setData(List<ActionItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(ActionItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Rows after position shift by one and are rebound.
     */
    public void insertItem(int position, ActionItem item) {
        // position must be between 0 and the current size, or add throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        notifyItemInserted(position);
        // Rebinds from position to the end: with 5 items after inserting at 2, positions 2, 3 and
        // 4 (three rows) are rebound.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public boolean containsItem(ActionItem item) {
        return items.contains(item);
    }

    public void removeItem(ActionItem item) {
        // Only the first matching element is removed. An item not in the list still triggers a
        // full refresh.
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every holder gets a fresh ItemView built with the
        // adapter's context.
        ItemView view = new ItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.view.bind(items.get(position));
    }
}
