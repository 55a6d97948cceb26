/*
 * Runs a five-page profile wizard in a CustomViewPager, where the pages move the wizard through
 * the next() and previous() callbacks. currentIndex tracks the page in view. The page being left
 * is dimmed to 0.3 alpha and the page being entered is raised to 1.0. Picked values reach
 * onInfoSelected and are written through ClipboardUtil; types 1 to 4 also set dataChanged. On the
 * last page, next() submits the profile through the presenter if anything changed, then starts the
 * optional follow-up intent and finishes. Pages can register as DataChangeListener, and
 * dispatchToListeners calls each of them with a key.
 */
package com.torsazo.companion.profile.healthcomplete;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torsazo.companion.base.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity3;
import app.core.ClipboardUtil;
import app.core.HealthInfoCallback;
import app.core.HealthInfoFragment;
import app.core.HealthInfoPresenter;
import app.core.HealthInfoStepFiveFragment;
import app.core.HealthInfoStepThreeFragment;
import app.core.HealthInfoStepTwoFragment;
import app.core.IdRes;
import app.core.LayoutIds2;
import app.core.StringIds;
import app.core.UserInfo2;

public class HealthInfoCompleteActivity extends BaseActivity3 implements HealthInfoCallback {
    /**
     * Read from the "follow_intent" extra in initData; it may be null, and then finishWithIntent
     * only finishes.
     */
    public Intent followIntent;
    public CustomViewPager viewPager;
    public TextView titleText;
    public HealthInfoPresenter presenter;
    /**
     * Pages in wizard order; PagerAdapter.instantiateItem overwrites each entry with the instance
     * the fragment manager actually shows, so the alpha changes here reach visible views.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * One title per page, filled in initData in the same order as fragments.
     */
    public List<String> titles = new ArrayList<>();

    /**
     * Index of the page in view; next() and previous() keep it in step with the pager.
     */
    public int currentIndex = 0;

    public List<DataChangeListener> listeners = new ArrayList<>();

    /**
     * Set by onInfoSelected for types 1 to 4; on the last page it decides whether next() submits
     * before finishing.
     */
    public boolean dataChanged;

    public interface DataChangeListener {
        void onDataChanged(String key);
    }

    @Override
    public void previous() {
        int index = this.currentIndex;
        if (index < 0 || index >= this.fragments.size()) {
            return;
        }
        // Runs before the decrement, so it dims the page being left and raises the one before it.
        updateTabAlpha();
        CustomViewPager customViewPager = this.viewPager;
        int previousIndex = this.currentIndex - 1;
        this.currentIndex = previousIndex;
        customViewPager.setCurrentItem(previousIndex, true);
    }

    /**
     * Needs currentIndex above 0; for example, at index 3 page 3 goes to 0.3 and page 2 to 1.0. At
     * index 2 page 0 is also dimmed, if its view exists.
     */
    public void updateTabAlpha() {
        if (this.currentIndex < this.fragments.size() && this.currentIndex > 0) {
            this.fragments.get(this.currentIndex).getView().setAlpha(0.3f);
            this.fragments.get(this.currentIndex - 1).getView().setAlpha(1.0f);
        }
        if (this.currentIndex == 2 && this.fragments.get(0).getView() != null) {
            this.fragments.get(0).getView().setAlpha(0.3f);
        }
    }

    // Marks the health info as updated and hands it to the presenter
    public final void saveProfile() {
        ClipboardUtil.setInfoUpdated(true);
        UserInfo2 e = ClipboardUtil.getUserInfo();
        presenter.submit(e);
    }

    /**
     * Mirror of updateTabAlpha for moving forward; at index 1 of 5, page 1 goes to 0.3 and page 2
     * to 1.0, and on the last page nothing changes.
     */
    public void highlightNextPage() {
        if (this.currentIndex < this.fragments.size() - 1) {
            this.fragments.get(this.currentIndex).getView().setAlpha(0.3f);
            this.fragments.get(this.currentIndex + 1).getView().setAlpha(1.0f);
        }
    }

    /**
     * Calls each non-null listener in the order it was registered; an empty list does nothing.
     */
    public void dispatchToListeners(String key) {
        if (this.listeners != null && this.listeners.size() > 0) {
            for (DataChangeListener dataChangeListener : this.listeners) {
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChanged(key);
                }
            }
        }
    }

    public void finishWithIntent() {
        if (followIntent != null) {
            startActivity(followIntent);
        }
        finish();
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per dispatch.
     */
    public void addListener(DataChangeListener dataChangeListener) {
        if (dataChangeListener != null && this.listeners != null) {
            this.listeners.add(dataChangeListener);
        }
    }

    public void removeListener(DataChangeListener dataChangeListener) {
        // List.remove drops only the first occurrence of the listener.
        if (dataChangeListener != null && this.listeners != null && this.listeners.contains(dataChangeListener)) {
            this.listeners.remove(dataChangeListener);
        }
    }

    /**
     * Must run before initUi, because the adapter's getCount reads fragments as soon as it is set
     * on the pager.
     */
    public void initData() {
        this.fragments.add(new HealthInfoFragment());
        this.fragments.add(new HealthInfoStepTwoFragment());
        this.fragments.add(new HealthInfoStepThreeFragment());
        this.fragments.add(new WeightPickerFragment());
        this.fragments.add(new HealthInfoStepFiveFragment());
        this.titles.add(getResources().getString(StringIds.step_one_title));
        this.titles.add(getResources().getString(StringIds.step_two_title));
        this.titles.add(getResources().getString(StringIds.step_three_title));
        this.titles.add(getResources().getString(StringIds.weight_title));
        this.titles.add(getResources().getString(StringIds.step_five_title));
        if (getIntent() != null) {
            this.followIntent = getIntent().getParcelableExtra("follow_intent");
        }
    }

    /**
     * Needs the content view from onCreate; it also creates the presenter that saveProfile uses.
     */
    public void initUi() {
        this.viewPager = (CustomViewPager) findViewById(IdRes.view_pager);
        this.titleText = (TextView) findViewById(IdRes.tv_title);
        this.titleText.setText(getResources().getString(StringIds.health_info_complete_title));
        this.viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        this.viewPager.setScanScroll(false);
        this.viewPager.setCurrentItem(0);
        this.presenter = new HealthInfoPresenter(getApplicationContext());
    }

    @Override
    public void next() {
        // With five pages, indexes 0 to 3 advance; at index 4 the test 4 < 4 fails, so the profile
        // is saved if changed and the screen closes.
        if (this.currentIndex < this.fragments.size() - 1) {
            highlightNextPage();
            this.currentIndex++;
            this.viewPager.setCurrentItem(this.currentIndex, true);
            return;
        }
        if (dataChanged) {
            saveProfile();
        }
        finishWithIntent();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds2.activity_health_info_complete);
        hideToolBar();
        // initData fills the page list before initUi builds the adapter that reads it.
        initData();
        initUi();
    }

    // Stores a value picked on one of the pages; type 5 does not mark the profile as changed
    @Override
    public void onInfoSelected(int type, String value) {
        switch (type) {
            case 1:
                dataChanged = true;
                ClipboardUtil.setWeight(value);
                return;
            case 2:
                dataChanged = true;
                ClipboardUtil.setInfoText(value);
                return;
            case 3:
                dataChanged = true;
                // Integer.parseInt throws NumberFormatException for non-numeric text, in this case
                // and in type 5.
                ClipboardUtil.setInfoNumber(Integer.parseInt(value));
                return;
            case 4:
                dataChanged = true;
                ClipboardUtil.setExtraInfoText(value);
                return;
            case 5:
                ClipboardUtil.setExtraInfoNumber(Integer
                        .parseInt(value));
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the page references on teardown; pages also remove themselves in onPause.
        if (this.listeners != null && this.listeners.size() > 0) {
            this.listeners.clear();
        }
    }

    /**
     * Serves pages straight from the activity's fragments list, so the page count is always that
     * list's size.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keeps the list pointing at the fragment the manager returns, which may be a restored
            // instance rather than the one created in initData.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
