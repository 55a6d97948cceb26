/*
 * Groups a ViewPager2, a RecyclerView scroll listener and a RecyclerView supplied by the caller,
 * without registering anything. isIdle is true only while the pager is neither being dragged nor
 * settling.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

// Bundles a ViewPager2 together with a paging helper and its inner RecyclerView.
public final class ViewPagerHolder {
    public final RecyclerView.OnScrollListener pageCallback;
    public final ViewPager2 viewPager;
    public final RecyclerView recyclerView;

    public ViewPagerHolder(ViewPager2 viewPager, RecyclerView.OnScrollListener pageCallback, RecyclerView recyclerView) {
        this.viewPager = viewPager;
        this.pageCallback = pageCallback;
        this.recyclerView = recyclerView;
    }

    public boolean isIdle() {
        return viewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE;
    }
}
