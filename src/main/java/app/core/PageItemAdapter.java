package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of device cards: each page is the view its DeviceNode builds.
 */
public class PageItemAdapter extends PagerAdapter {
    private List<DeviceNode> items = new ArrayList<>();

    /**
     * The list itself is kept, so a caller that changes it calls notifyDataSetChanged.
     */
    public void setItems(List<DeviceNode> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<DeviceNode> getItems() {
        return items;
    }

    /**
     * Null for a position outside the list.
     */
    public DeviceNode getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position).createView();
        if (view == null) {
            view = new View(container.getContext());
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The card list may be replaced wholesale, so every page is rebuilt on a change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
