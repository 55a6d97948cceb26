/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper and reports moves to an
 * ItemTouchListener. Dragging starts on long press and only succeeds between items of the same
 * view type. Holders that implement LifecycleListener get onStop when a drag or swipe starts and
 * onStart when the interaction is cleared.
 */
package app.core;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class is the callback for item touch
 *
 */

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemTouchListener itemTouchListener;

    public ItemTouchCallback(ItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Swipe gestures are turned off by isItemViewSwipeEnabled, so this runs only if a swipe is
     * started programmatically.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemTouchListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing a target of another view type keeps the dragged item where it is, and the
        // listener is not told of any move.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        itemTouchListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Grids may drag in all four directions with no swipe. Other layout managers drag
        // vertically and carry start/end swipe flags.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // The holder is stopped when it becomes the active item; clearView calls the matching
            // onStart.
            if (viewHolder instanceof LifecycleListener) {
                LifecycleListener itemViewHolder = (LifecycleListener) viewHolder;
                itemViewHolder.onStop();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity, since onChildDraw lowers alpha while swiping.
        viewHolder.itemView.setAlpha(1.0F);

        if (viewHolder instanceof LifecycleListener) {
            LifecycleListener itemViewHolder = (LifecycleListener) viewHolder;
            itemViewHolder.onStart();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal offset: on a 400 px item, dX of 100 or -100
            // gives 0.75, and 400 gives 0. Drags use the default drawing.
            float alpha = 1.0F - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }
}
