package app.core;

/**
 * Told by ItemTouchCallback when an item is dragged to a new position or swiped away.
 */
public interface ItemTouchListener {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
