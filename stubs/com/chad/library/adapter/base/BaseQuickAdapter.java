/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2's BaseQuickAdapter (com.github.CymChad, served only by
 * JitPack, not here): a RecyclerView adapter over a list that inflates one row layout, hands each row
 * to convert(), and adds header, footer and empty views, item/child click listeners, span sizes for
 * grids and a callback when the list is scrolled to its top ("up fetch").
 *
 * Positions given to the listeners and the span-size lookup are indexes in getData(); header rows
 * come before them in the adapter, so callers add the header count when they notify by position.
 * The header and footer stay shown when the list is empty; the empty view takes the rows' place.
 * Load-more asks its listener for the next page when the last row is bound, once per page; new data
 * (setNewData) turns it on again.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private SpanSizeLookup spanSizeLookup;
    private UpFetchListener upFetchListener;
    private boolean upFetchEnable;
    private boolean upFetching;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public interface UpFetchListener {
        void onUpFetch();
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** New rows start load-more afresh: with a load-more listener it is on again. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        if (loadMoreListener != null) {
            setEnableLoadMore(true);
        }
        notifyDataSetChanged();
    }

    /** Copies the given rows into the adapter's own list in place of the ones it held. */
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    }

    /**
     * Puts the children of every expandable item into the list right below it (and theirs below
     * them), so the adapter's list, shared with the caller, then holds every row.
     */
    @SuppressWarnings("unchecked")
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            expandAt(i);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private int expandAt(int index) {
        T item = mData.get(index);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (expandable.isExpanded()) {
            return 0;
        }
        expandable.setExpanded(true);
        List<T> children = expandable.getSubItems();
        if (children == null || children.isEmpty()) {
            return 0;
        }
        int added = 0;
        int position = index + 1;
        for (T child : children) {
            mData.add(position, child);
            int grandChildren = expandAt(position);
            position += 1 + grandChildren;
            added += 1 + grandChildren;
        }
        return added;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    public void addHeaderView(View header) {
        boolean first = getHeaderLayoutCount() == 0;
        if (headerLayout == null) {
            headerLayout = newLinearLayout(header.getContext());
        }
        headerLayout.addView(header);
        if (first) {
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footer) {
        boolean first = getFooterLayoutCount() == 0;
        if (footerLayout == null) {
            footerLayout = newLinearLayout(footer.getContext());
        }
        footerLayout.addView(footer);
        if (first) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** Inflates the layout into the bound RecyclerView; bindToRecyclerView must come first. */
    public void setEmptyView(int layoutResId) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false);
        setEmptyView(view);
    }

    private static LinearLayout newLinearLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    public void setUpFetchEnable(boolean enable) {
        this.upFetchEnable = enable;
    }

    public void setUpFetching(boolean fetching) {
        this.upFetching = fetching;
    }

    public void setUpFetchListener(UpFetchListener listener) {
        this.upFetchListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreEnable = true;
        this.loadingMore = false;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        this.loadMoreEnable = enable;
        this.loadingMore = false;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /** This stand-in shows no load-more footer, so there is no end view to click. */
    public void enableLoadMoreEndClick(boolean enable) {
    }

    /** The page asked for has come: the next bind of the last row may ask for another. */
    public void loadMoreComplete() {
        this.loadingMore = false;
    }

    /** Turns load-more off, and on again once laid out when the rows do not all fit on the screen. */
    public void disableLoadMoreIfNotFullPage() {
        setEnableLoadMore(false);
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(() -> {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linear = (LinearLayoutManager) manager;
                if (linear.findFirstCompletelyVisibleItemPosition() > 0
                        || linear.findLastCompletelyVisibleItemPosition() < getItemCount() - 1) {
                    loadMoreEnable = true;
                }
            }
        });
    }

    /** The view with this id in the row at this adapter position, if that row is laid out. */
    public View getViewByPosition(int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    @Override
    public int getItemCount() {
        // With the empty view showing, the header and footer rows still count here.
        // BaseRecyclerViewAdapterHelper 2 leaves them out in that case unless setHeaderFooterEmpty
        // turns them on. It also counts a load-more row while load-more is on, which this stub
        // never adds.
        int rows = showsEmptyView() ? 1 : mData.size();
        return getHeaderLayoutCount() + rows + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        int rows = showsEmptyView() ? 1 : mData.size();
        if (index >= rows) {
            return FOOTER_VIEW;
        }
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        return getDefItemViewType(index);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    private static boolean isFixedType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detach(headerLayout);
                break;
            case FOOTER_VIEW:
                view = detach(footerLayout);
                break;
            case EMPTY_VIEW:
                view = detach(emptyLayout);
                break;
            default:
                view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
                break;
        }
        K holder = createBaseViewHolder(view);
        holder.setAdapter(this);
        if (!isFixedType(viewType)) {
            // The item click listener is looked up when the click happens, so a listener set after
            // the rows exist still gets clicks. The library attaches this handler only if a
            // listener is already set when the row is created.
            view.setOnClickListener(v -> dispatchItemClick(holder, v));
        }
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (upFetchEnable && !upFetching && upFetchListener != null && position <= 1) {
            upFetchListener.onUpFetch();
        }
        if (isFixedType(holder.getItemViewType())) {
            return;
        }
        int index = position - getHeaderLayoutCount();
        convert(holder, mData.get(index));
        if (loadMoreEnable && !loadingMore && loadMoreListener != null && index == mData.size() - 1) {
            loadingMore = true;
            RecyclerView target = recyclerView;
            if (target != null) {
                target.post(loadMoreListener::onLoadMoreRequested);
            } else {
                loadMoreListener.onLoadMoreRequested();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    if (spanSizeLookup == null) {
                        return 1;
                    }
                    return spanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                }
            });
        }
    }

    private void dispatchItemClick(K holder, View view) {
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (onItemClickListener != null && position >= 0) {
            onItemClickListener.onItemClick(this, view, position);
        }
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }
}
