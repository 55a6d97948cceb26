package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user starts dragging a row by its handle, so the screen's ItemTouchHelper can
 * take the row.
 */
public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
