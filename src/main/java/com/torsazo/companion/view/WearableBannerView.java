/*
 * Inflates a pager and dot indicator that show banners loaded by a BannerManager. Fetched banners
 * are copied into a list the adapter was built with, and the indicator count is updated. For
 * logged-in overseas users the inflated content is hidden and no fetch is made, though the pager
 * is still wired up. Owners must call release to stop the manager and detach the page listener.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.torsazo.android.common.ui.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import app.core.BannerItem;
import app.core.BannerManager;
import app.core.BannerPagerAdapter;
import app.core.BaseAccountUtil;
import app.core.IdRes;
import com.google.gson.Gson;
import app.core.LayoutIds2;
import app.core.Logger2;
import app.core.RegionUtils;

public class WearableBannerView extends FrameLayout implements BannerManager.BannerListener,
    ViewPager.OnPageChangeListener {

  public ViewPager viewPager;
  public CirclePageIndicator pageIndicator;
  /**
   * This list is passed to the adapter at construction. onBannerFetched refills this same list
   * instead of replacing it.
   */
  public List<BannerItem> banners = new ArrayList<>();
  public BannerManager bannerManager;
  public BannerPagerAdapter adapter;

  public WearableBannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void initView(View view) {
    viewPager = (ViewPager) view.findViewById(IdRes.banner_pager);
    pageIndicator = (CirclePageIndicator) view.findViewById(IdRes.banner_indicator);
    adapter = new BannerPagerAdapter(getContext(), banners);
    bannerManager = new BannerManager(getContext().getApplicationContext());
    if (BaseAccountUtil.isLoggedIn() && RegionUtils.isOversea()) {
      view.setVisibility(GONE);
    } else {
      view.setVisibility(VISIBLE);
      if (bannerManager != null) {
        bannerManager.fetch(this);
      }
    }
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(this);
    viewPager.setAdapter(adapter);
    viewPager.setFocusable(true);

    pageIndicator.setViewPager(viewPager);
    viewPager.setFocusableInTouchMode(true);
    viewPager.requestFocus();
  }

  /**
   * Calling this more than once is fine for the manager, because the field is cleared after the
   * first release.
   */
  public void release() {
    if (bannerManager != null) {
      bannerManager.release();
      bannerManager = null;
    }
    viewPager.removeOnPageChangeListener(this);
  }

  /**
   * A null or empty result keeps the old banners. The adapter is still notified in that case.
   */
  @Override public void onBannerFetched(List<BannerItem> banners) {
    if (banners != null && !banners.isEmpty()) {
      if (Logger2.isLoggable()) {
        Logger2.debug("Main.banner", new Gson().toJson(banners));
      }
      this.banners.clear();
      this.banners.addAll(banners);
      pageIndicator.setIndicatorCount(this.banners.size());
      adapter.notifyDataSetChanged();
    }
    adapter.notifyDataSetChanged();
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view = inflater.inflate(LayoutIds2.wearable_banner_view, this, true);
    initView(view);
  }

  @Override public void onPageScrollStateChanged(int arg0) {

  }

  @Override public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(final int position) {
    // Any position past the last banner resets the pager to the first page without animation. For
    // example, with 3 banners, positions 0 to 2 return here and position 3 jumps back to 0.
    if (viewPager == null || position < banners.size()) {
      return;
    }
    viewPager.setCurrentItem(0, false);
  }
}
