package app.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a list of items: each row is inflated from one layout, or from the layout
 * the type selector names for the item's kind, and subclasses fill it in bindHolder. The holder
 * path (createHolder, bindHolder, onHolderBound) also serves list widgets (BaseListAdapter).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<T> items;
    public final int layoutResId;
    public final ItemTypeSelector<T> typeSelector;
    /** The RecyclerView this adapter is attached to, or null. */
    public RecyclerView recyclerView;

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.typeSelector = null;
    }

    public BaseRecyclerAdapter(Context context, List<T> items, ItemTypeSelector<T> typeSelector) {
        this.context = context;
        this.items = items;
        this.layoutResId = 0;
        this.typeSelector = typeSelector;
    }

    /** Fills the holder's views with the item at position. */
    public abstract void bindHolder(RecyclerView.ViewHolder holder, int viewType, int position, T item);

    /** Called after each bind. */
    public void onHolderBound(RecyclerView.ViewHolder holder) {
    }

    /**
     * A holder for a row of viewType: the one that convertView (a list widget's recycled row)
     * already carries, or a new one on a freshly inflated row.
     */
    public ViewHolder createHolder(View convertView, ViewGroup parent, int viewType) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        int layout = typeSelector == null ? layoutResId : typeSelector.getItemLayout(viewType);
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(null, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, getItemViewType(position), position, items.get(position));
        onHolderBound(holder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return typeSelector == null ? 0 : typeSelector.getItemType(position, items.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /** A RecyclerView has no header or footer rows of its own. */
    public boolean hasHeaderViews() {
        return false;
    }

    public boolean hasFooterViews() {
        return false;
    }

    /** A row's holder; it keeps the views it has looked up. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setVisibility(int id, int visibility) {
            getView(id).setVisibility(visibility);
        }

        public void setImageResource(int id, int resId) {
            ((android.widget.ImageView) getView(id)).setImageResource(resId);
        }

        public void setTextColor(int id, int color) {
            ((TextView) getView(id)).setTextColor(color);
        }
    }
}
