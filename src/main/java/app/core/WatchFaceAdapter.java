/*
 * RecyclerView adapter that shows ActionItem entries in two row kinds chosen per item by its
 * isWatchFace flag: type 1 rows use a LabelView, type 2 rows an ItemView. getItemViewType picks
 * the type, onCreateViewHolder builds the matching view, and each holder fills only the field for
 * its type, so binding must check the type again before using a field. setData replaces the whole
 * list and redraws every row.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WatchFaceAdapter extends RecyclerView.Adapter<WatchFaceAdapter.ItemViewHolder> {
    /**
     * The literals 1 and 2 in the methods below must stay equal to these two values.
     */
    public final int watchFaceViewType = 1;
    public final int otherViewType = 2;
    public final List<ActionItem> items = new ArrayList<>();

    public WatchFaceAdapter() {
    }

    public void onBindViewHolder(WatchFaceAdapter.ItemViewHolder holder, int position) {
        ActionItem item = (ActionItem)this.items.get(position);
        // Only one holder field is set, so this check must agree with the type the holder was
        // created for; otherwise the other field is null.
        if (this.getItemViewType(position) == 1) {
            holder.watchFaceView.setClickConfig(item);
        } else {
            holder.otherView.bind(item);
        }
    }

    public WatchFaceAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object view;
        if (viewType == 1) {
            view = new LabelView(parent.getContext());
        } else {
            view = new ItemView(parent.getContext());
        }

        return new WatchFaceAdapter.ItemViewHolder((View)view, viewType);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        return ((ActionItem)this.items.get(position)).isWatchFace ? 1 : 2;
    }

    public void setData(List<ActionItem> data) {
        this.items.clear();
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // show only after setData is called again.
        this.items.addAll(data);
        this.notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LabelView watchFaceView;
        public ItemView otherView;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                this.watchFaceView = (LabelView)itemView;
            } else {
                this.otherView = (ItemView)itemView;
            }

        }
    }
}
