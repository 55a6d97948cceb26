/*
 * Base holder that pairs an item view with its list position. Subclasses fill the view for a
 * TimedItem in bind, and setPosition records the index.
 */
package app.core;

import android.view.View;

public abstract class ViewHolder2<T extends TimedItem> {
    public View itemView;
    public int position;

    public View getItemView() {
        return this.itemView;
    }

    public abstract void bind(T item);

    public void setPosition(int position) {
        this.position = position;
    }

    public ViewHolder2(View itemView) {
        this.itemView = itemView;
    }
}
