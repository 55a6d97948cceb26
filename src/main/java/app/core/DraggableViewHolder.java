package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that can be dragged to a new place: SwipeDragCallback marks it while it is held and
 * clears the mark when it is let go.
 */
public abstract class DraggableViewHolder extends RecyclerView.ViewHolder {
    private static final float HELD_ALPHA = 0.7f;

    public DraggableViewHolder(View itemView) {
        super(itemView);
    }

    public void onItemSelected() {
        itemView.setAlpha(HELD_ALPHA);
    }

    public void onItemClear() {
        itemView.setAlpha(1f);
    }
}
