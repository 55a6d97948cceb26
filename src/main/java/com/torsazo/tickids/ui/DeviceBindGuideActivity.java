/*
 * Shows a six-page guide in a ViewPager that advances by one page every 5 seconds. The
 * auto-advance stops at the last page, where a finish button closes the screen. A timer
 * subscription drives advancePage and is cancelled in onDestroy. The pager adapter inflates every
 * page up front and reuses the same views.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.torsazo.tickids.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.LayoutIds3;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.ViewPagerAdapterBase;

import rx.Observable;

public class DeviceBindGuideActivity extends BaseActivity2 {

    public ViewPager viewPager;
    /**
     * Insertion order is page order, and the size bounds auto-advance.
     */
    public List<Integer> layoutIds = new ArrayList<>();
    public rx.Subscription timerSubscription;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activityDeviceBindGuide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(ResourceIds5.guideViewPager);

        layoutIds.add(LayoutIds3.guidePage1);
        layoutIds.add(LayoutIds3.guidePage2);
        layoutIds.add(LayoutIds3.guidePage3);
        layoutIds.add(LayoutIds3.guidePage4);
        layoutIds.add(LayoutIds3.guidePage5);
        layoutIds.add(LayoutIds3.guidePage6);

        GuidePagerAdapter adapter = new GuidePagerAdapter(layoutIds);
        viewPager.setAdapter(adapter);

        if (timerSubscription == null || timerSubscription.isUnsubscribed()) {
            // First tick after 5000 ms, then every 5000 ms, until the subscription is cancelled.
            timerSubscription = Observable.interval(5000, 5000, TimeUnit.MILLISECONDS)
                    .subscribeOn(ThreadSchedulers.background())
                    .observeOn(SchedulerHolder.getScheduler())
                    .subscribe(this::advancePage);
        }
    }

    private void advancePage(Long interval) {
        // With six pages, index 5 gives 6 < 6, so the pager stays on the last page while the timer
        // keeps ticking. A user's swipe back is followed by further advances from there.
        if (viewPager.getCurrentItem() + 1 < layoutIds.size()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so no tick touches the pager of a destroyed screen.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public class GuidePagerAdapter extends ViewPagerAdapterBase{

        /**
         * Holds all six pages for the adapter's lifetime, so each page keeps its view state when
         * it scrolls out and back.
         */
        public List<View> pageViews = new ArrayList<>();

        public GuidePagerAdapter(List<Integer> layoutIds) {
            for (int layoutId : layoutIds) {
                // Inflated with a null parent, so each page is attached to the pager only in
                // instantiateItem.
                pageViews.add(LayoutInflater.from(getApplicationContext()).inflate(layoutId, null));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews for reuse.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);

            // 初始化结束按钮
            if (view.getId() == ResourceIds5.guideLastPage) {
                View finishBtn = view.findViewById(ResourceIds5.guideFinishButton);
                finishBtn.setOnClickListener(v -> {
                    finishGuide(v);
                });
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        private void finishGuide(View view) {
            // Finishing leads to onDestroy, which also stops the timer.
            DeviceBindGuideActivity.this.finish();
        }
    }
}
