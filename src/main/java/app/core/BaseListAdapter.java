package app.core;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Bridges the recycler adapter to ListView and Spinner, so the same item list and the same holder
 * create-and-bind path serve both kinds of widget.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T>
        implements ListAdapter, SpinnerAdapter {
    /**
     * Captured from the first getView call whose parent is an AbsListView and never replaced after
     * that; the header and footer checks read it.
     */
    public AbsListView listView;
    /**
     * Holds observers registered by list widgets. They hear of changes only through refresh, and
     * only while no RecyclerView is attached.
     */
    public DataSetObservable dataSetObservable = new DataSetObservable();

    public BaseListAdapter(Context context, List<T> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public BaseListAdapter(Context context, List<T> items, ItemTypeSelector<T> typeSelector) {
        super(context, items, typeSelector);
    }

    /**
     * All items are always enabled.
     *
     * @return always true.
     * @see #isEnabled(int)
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Every item is enabled, whatever its position.
     *
     * @param position Index of the item whose enabled state is to be returned.
     * @return always true.
     * @see #areAllItemsEnabled()
     */
    @Override
    public boolean isEnabled(int position) {
        return true;

    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the
     *                 adapter's data set.
     * @return The data at the specified position, or null if the position is past the end.
     */
    @Override
    public T getItem(int position) {
        // A position past the end yields null instead of throwing. A negative position still goes
        // on to List.get.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's
     *                 data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an item's id changes whenever items before it are
        // added, removed or reordered.
        return position;
    }

    /**
     * Get the view type of the item at the specified position.
     *
     * @param position The position of the item within the adapter's data set.
     * @return The view type of the item at the specified position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set. The holder is created for the item's view type, bound to the item,
     * and its item view is returned.
     *
     * @param position    The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Only the first AbsListView parent is remembered; later parents do not replace it.
        if (listView == null && parent instanceof AbsListView) {
            listView = (AbsListView) parent;
        }

        T item;
        // The holder is built for this position's view type. ListView recycling requires that type
        // to be below getViewTypeCount.
        RecyclerView.ViewHolder holder = (ViewHolder) createHolder(convertView, parent,
                getItemViewType(position));
        item = getItem(position);
        bindHolder(holder,
                getItemViewType(position), position, item);
        // Runs after bindHolder, so the hook sees a holder that already shows the item.
        onHolderBound(holder);

        return holder.itemView;
    }

    /**
     * Returns the number of view types the type selector provides, or 1 when
     * no type selector is set.
     */
    @Override
    public int getViewTypeCount() {
        // Without a type selector there is exactly one view type.
        return typeSelector == null ? 1 : typeSelector.getViewTypeCount();
    }

    /**
     * Returns true if this adapter doesn't contain any data.
     *
     * @return True if this adapter doesn't contain any data.
     */
    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * When attached to a ListView, returns whether it has any footer views.
     *
     * @return true if the attached ListView has footer views.
     */
    @Override
    public boolean hasFooterViews() {
        // Only a ListView has header and footer views. Other AbsListViews, or no list captured
        // yet, fall back to the base class answer.
        if (listView != null && listView instanceof ListView) {
            ListView lv = (ListView) listView;
            return lv.getFooterViewsCount() > 0;
        }
        return super.hasFooterViews();
    }

    /**
     * When attached to a ListView, returns whether it has any header views.
     *
     * @return true if the attached ListView has header views.
     */
    @Override
    public boolean hasHeaderViews() {
        if (listView != null && listView instanceof ListView) {
            ListView lv = (ListView) listView;
            return lv.getHeaderViewsCount() > 0;
        }

        return super.hasHeaderViews();
    }

    /**
     * @return The number of items in the list, 0 when there is no list.
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        // A null item list counts as zero items, which also makes isEmpty return true.
        return items == null ? 0 : items.size();
    }

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Notifies one side only: the list-widget observers when no RecyclerView is attached,
     * otherwise the RecyclerView path.
     */
    public void refresh() {
        if (recyclerView == null) {
            dataSetObservable.notifyChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse the same view as the closed spinner.
        return getView(position, convertView, parent);
    }
}
