/*
 * Drives ItemTouchHelper so that rows can be dragged only within a range the adapter reports.
 * Long-press drags and user swipes are disabled, so drags have to be started explicitly through
 * the ItemTouchHelper. Each move is validated in onMove and then handed to the adapter, which does
 * the actual reordering. Views that implement DraggableViewHolder are told when they are picked up
 * and when they are released, and onChildDraw fades a view while it is being swiped.
 */
package app.core;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDragCallback extends ItemTouchHelper.Callback {
    /**
     * The adapter supplies the allowed range and carries out moves and dismissals.
     */
    public final SectionedAdapter mListener;

    public SwipeDragCallback(SectionedAdapter listener ) {
        mListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Refreshed from the adapter on every onMove call.
     */
    public int rangeStart,rangeEnd;
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        rangeStart = mListener.getStart();
        rangeEnd = mListener.getEnd();

        // Items of different view types are never swapped.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // A target is accepted only if rangeStart < position <= rangeEnd; with a start of 2 and an
        // end of 6, positions 3 to 6 are accepted and 2 is refused.
        if( target.getAdapterPosition()> rangeEnd || target.getAdapterPosition() <= rangeStart ){
            return false;
        }
        // Returning true tells ItemTouchHelper that the adapter has moved the item.
        mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids may drag in all four directions with no swipe; linear lists drag up and down and
        // swipe toward start or end.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, whether drag or swipe, marks the holder as selected before the
        // superclass handles the change.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if( viewHolder instanceof DraggableViewHolder ){
                ( (DraggableViewHolder)viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clean up
        viewHolder.itemView.setAlpha(1.0f);
        if( viewHolder instanceof DraggableViewHolder ){
            ((DraggableViewHolder)viewHolder).onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / (float)viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
