/*
 * Shows a list of BaseItem models in a RecyclerView: each item's getType picks the view type,
 * ViewHolderFactory builds a holder for that type, and the holder binds the item. Clicks set on an
 * item while it is bound are forwarded to one optional OnItemClickListener with the item and its
 * position.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import java.util.List;

/**
 * Data list adapter
 *
 */

public class BaseItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    public List<BaseItem> mItems;
    public OnItemClickListener mClickListener;

    public BaseItemAdapter(List<BaseItem> items) {
        this.mItems = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Dispatch click events to external
        mItems.get(position).setOnClickListener(view -> dispatchItemClick(position, view));

        holder.bind(mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType that onCreateViewHolder passes to
        // ViewHolderFactory.
        return mItems.get(position).getType();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * The list is stored as given. notifyDataSetChanged makes visible rows bind again, which
     * resets each item's click callback with its new position.
     */
    public void setItems(List<BaseItem> items) {
        this.mItems = items;
        this.notifyDataSetChanged();
    }

    private void dispatchItemClick(int position, View view) {
        // With no listener set, clicks are ignored; the item is looked up again by position when
        // the click happens.
        if (mClickListener != null) {
            mClickListener.onItemClick(mItems.get(position), position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseItem item, int position);
    }
}
