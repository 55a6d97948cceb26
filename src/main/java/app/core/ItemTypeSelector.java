package app.core;

import androidx.annotation.LayoutRes;

/**
 * Tells a BaseRecyclerAdapter with several row kinds which kind an item is and which layout each
 * kind inflates.
 */
public interface ItemTypeSelector<T> {

    int getViewTypeCount();

    int getItemType(int position, T item);

    @LayoutRes
    int getItemLayout(int itemType);
}
