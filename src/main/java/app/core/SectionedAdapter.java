package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows can be reordered by drag within a range (the rows after getStart() up to
 * getEnd()) and removed by swipe; SwipeDragCallback asks it for the range and hands it the moves
 * (ItemMoveCallback: onItemMove is true when the move was made).
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<DraggableViewHolder>
        implements ItemMoveCallback {

    /** Works out the range of rows that may be moved, from the current data. */
    public abstract void setDragRange();

    public abstract int getStart();

    public abstract int getEnd();
}
