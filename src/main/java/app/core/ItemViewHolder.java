package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.ui.adapter.base.Item;

/**
 * A base view holder that binds an item at a position.
 */

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View v) {
        super(v);
    }

    /**
     * Receives the item and its position. Subclasses fill the held views from them.
     */
    public abstract void bind(Item item, int position);
}
