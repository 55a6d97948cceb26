/*
 * Runs the device tab of the main screen. A user who isn't signed in gets an add-device fragment
 * in a container, and the toolbar and pager are hidden. A signed-in user gets a two-page
 * ViewPager, with page 0 for their own devices and page 1 for cared-for devices; two toolbar tab
 * views switch pages, and a page listener keeps their selected state in step with the pager.
 * initView is called from both onInitView and onViewCreated, so it is written to be run more than
 * once: it reuses the existing fragments and adapter and swaps out the old page listener.
 */
package com.torsazo.companion.aw.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.torsazo.companion.aw.ui.pair.PairDeviceMainActivity;
import com.torsazo.companion.aw.widget.DeviceChangeView;

import java.util.ArrayList;
import java.util.List;

import app.core.AddDeviceFragment;
import app.core.BaseTabFragment;
import app.core.Logger2;

/**
 * @description 设备管理主页面
 */
public class DeviceMainFragment extends BaseTabFragment {

  public static final String TAG = "DeviceMainFragment";

  public static String getLogTag() {
    return TAG;
  }

  @BindView(com.torsazo.companion.ai.R.id.viewpager)
  ViewPager mViewPager;
  @BindView(com.torsazo.companion.ai.R.id.iv_toolbar_right)
  ImageView mAddDeviceIv;
  @BindView(com.torsazo.companion.ai.R.id.tv_toolbar_mine)
  DeviceChangeView mMineDevice;
  @BindView(com.torsazo.companion.ai.R.id.tv_toolbar_care)
  DeviceChangeView mCareDevice;
  @BindView(com.torsazo.companion.ai.R.id.pair_device_container)
  FrameLayout mContainer;
  @BindView(com.torsazo.companion.ai.R.id.toolbar_device)
  Toolbar mToolbar;

  public MineDeviceFragment mineFragment;
  public CareDeviceFragment careFragment;
  public List<BaseDeviceFragment> devicePages;
  public DeviceMainPagerAdapter pagerAdapter;
  private ViewPager.OnPageChangeListener mPageChangeListener;

  /**
   * The page name is stored in the fragment arguments under the key "page_name"; getPageName below
   * returns a fixed value and doesn't read it.
   */
  public static DeviceMainFragment newInstance(String pageName) {
    DeviceMainFragment fragment = new DeviceMainFragment();
    Bundle args = new Bundle();
    args.putString("page_name", pageName);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onInitView() {
    initView();
  }

  @Override
  public String getPageName() {
    return "device";
  }

  @Override
  public int getLayoutId() {
    return com.torsazo.companion.ai.R.layout.fragment_tab_device;
  }

  public final void initView() {
    // Not signed in: show the add-device page instead of the device tabs
    if (!isSignedIn()) {
      // replace rather than add is used, so running initView again still leaves a single
      // AddDeviceFragment in the container.
      getChildFragmentManager()
          .beginTransaction()
          .replace(com.torsazo.companion.ai.R.id.pair_device_container,
              new AddDeviceFragment())
          .commit();
      mContainer.setVisibility(View.VISIBLE);
      mToolbar.setVisibility(View.GONE);
      mViewPager.setVisibility(View.GONE);
      // Returning here skips all tab, listener and pager setup, which applies only to a signed-in
      // user.
      return;
    }
    mContainer.setVisibility(View.GONE);
    mToolbar.setVisibility(View.VISIBLE);
    mViewPager.setVisibility(View.VISIBLE);
    mAddDeviceIv.setVisibility(View.VISIBLE);
    mAddDeviceIv.setBackgroundResource(com.torsazo.companion.ai.R.drawable.ripple_black);
    mAddDeviceIv.setOnClickListener(v -> onAddDeviceClick());
    // The page index comes from the tab view's own tag, not from a constant written here.
    mMineDevice.setOnClickListener(v -> {
      mViewPager.setCurrentItem(mMineDevice.getViewTag());
    });

    mCareDevice.setOnClickListener(v -> {
      onCareTabClick(v);
    });
    // The order of the pages is fixed, with mine at index 0 and care at index 1; the page listener
    // below depends on this order.
    devicePages = new ArrayList<>();
    // Existing page fragments are kept, so repeated calls don't create new instances for the
    // pager.
    if (mineFragment == null) {
      mineFragment = new MineDeviceFragment();
    }
    if (careFragment == null) {
      careFragment = new CareDeviceFragment();
    }
    devicePages.add(mineFragment);
    devicePages.add(careFragment);
    // The adapter is created and attached to the pager only once; later runs only tell it that its
    // data changed.
    if (pagerAdapter == null) {
      pagerAdapter = new DeviceMainPagerAdapter(getChildFragmentManager(), devicePages);
      mViewPager.setAdapter(pagerAdapter);
    } else {
      pagerAdapter.notifyDataSetChanged();
    }
    // The listener from an earlier run is removed first, so repeated initView calls don't pile up
    // listeners that each update the tabs.
    mViewPager.removeOnPageChangeListener(mPageChangeListener);
    mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        Logger2.log(TAG, " onPageSelected position = " + position);
        // Position 0 selects the mine tab and position 1 selects the care tab; any other position
        // leaves both tab states as they are.
        if (position == 0) {
          mMineDevice.setSelectedState(true);
          mCareDevice.setSelectedState(false);
        } else if (position == 1) {
          mMineDevice.setSelectedState(false);
          mCareDevice.setSelectedState(true);
        }
      }
    };
    mViewPager.addOnPageChangeListener(mPageChangeListener);
    // The tab states start with mine selected whenever setup runs.
    mMineDevice.setSelectedState(true);
    mCareDevice.setSelectedState(false);
  }

  /**
   * A signed-in user is sent to the pairing screen and the click is tracked as "add_device";
   * otherwise the host is refreshed.
   */
  public final void onAddDeviceClick() {
    if (isSignedIn()) {
      startActivity(new Intent(host, PairDeviceMainActivity.class));
      trackClick("add_device");
    } else {
      refreshHost();
    }
  }

  private void onCareTabClick(View v) {
    mViewPager.setCurrentItem(mCareDevice.getViewTag());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger2.log(TAG, " onResume ");
  }

  /**
   * Serves the given fragment list by position, with a page count equal to the list size.
   * FragmentPagerAdapter keeps the fragments it has created in the FragmentManager and calls
   * getItem only for a position that has no fragment yet.
   */
  public class DeviceMainPagerAdapter extends FragmentPagerAdapter {

    public List<BaseDeviceFragment> fragments;

    public DeviceMainPagerAdapter(FragmentManager fm, List<BaseDeviceFragment> fragments) {
      super(fm);
      this.fragments = fragments;
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }
  }
}
