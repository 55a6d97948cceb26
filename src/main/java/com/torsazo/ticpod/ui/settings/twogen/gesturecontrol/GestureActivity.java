/*
 * Shows a five-page gesture tutorial in a ViewPager, with five tab views whose highlight follows
 * the current page. initViews looks up the views and attaches the adapter and page listener. It
 * then fills the adapter with five fragments in order, each given the activity's type under the
 * key "type". Page index n matches the nth fragment added and the nth tab, so adding, removing or
 * reordering a page means changing initViews and selectTab together.
 */
package com.torsazo.ticpod.ui.settings.twogen.gesturecontrol;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity2;
import app.core.ColorRes2;
import app.core.ColorUtils;
import app.core.FragmentPagerAdapter2;
import app.core.GestureTutorialFragment;
import app.core.GestureTutorialFragment2;
import app.core.GestureTutorialFragment3;
import app.core.GestureTutorialFragment4;
import app.core.IdRes2;
import app.core.LayoutRes2;
import app.core.StringRes2;
import app.core.WindowHelper;

public class GestureActivity extends BaseActivity2 {
    public View firstTab;
    public View secondTab;
    public View thirdTab;
    public View fourthTab;
    public View fifthTab;
    public ViewPager viewPager;
    public GesturePagerAdapter pagerAdapter;

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public String getPageName() {
        return "gesture";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes2.activityGesture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bar colour to both the status and navigation bars, with dark font and icons,
        // before the tabs and pager are built.
        WindowHelper.with(this).setTitleBar(titleBar)
                .setNavigationBarColor(ColorUtils.getColor(this, ColorRes2.barColor))
                .setStatusBarColorRes(ColorRes2.barColor)
                .setStatusBarDarkFont(true, 0.2f)
                .setNavigationBarDarkIcon(true, 0.2f)
                .apply();
        setTitle(StringRes2.gestureTitle);
        initViews();
    }

    public final void initViews() {
        firstTab = findViewById(IdRes2.gestureTab1);
        secondTab = findViewById(IdRes2.gestureTab2);
        thirdTab = findViewById(IdRes2.gestureTab3);
        fourthTab = findViewById(IdRes2.gestureTab4);
        fifthTab = findViewById(IdRes2.gestureTab5);
        viewPager = findViewById(IdRes2.gestureViewPager);
        pagerAdapter = new GesturePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Only onPageSelected does work: it fires for swipes and for programmatic page changes,
        // and it moves the highlight to the new page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Arguments are set right after each fragment is created, before the pager attaches it,
        // because a fragment cannot take new arguments once its state has been saved.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Fragment one = TouchAreaFragment.Companion.newInstance();
        one.setArguments(bundle);
        Fragment two = GestureTutorialFragment3.newInstance();
        two.setArguments(bundle);
        Fragment three = GestureTutorialFragment.newInstance();
        three.setArguments(bundle);
        Fragment four = GestureTutorialFragment2.newInstance();
        four.setArguments(bundle);
        Fragment five = GestureTutorialFragment4.newInstance();
        five.setArguments(bundle);
        // The order here fixes the page indices: TouchAreaFragment is page 0 and
        // GestureTutorialFragment4 is page 4, matching the first through fifth tabs.
        pagerAdapter.addFragment(one);
        pagerAdapter.addFragment(two);
        pagerAdapter.addFragment(three);
        pagerAdapter.addFragment(four);
        pagerAdapter.addFragment(five);
        // The listener is not called for the initial page, so the first tab is highlighted
        // explicitly.
        selectTab(0);
    }

    /**
     * Selects exactly one tab for pages 0 to 4; any other index leaves every tab as it was. For
     * page 2, only thirdTab is selected and the other four are cleared.
     */
    public final void selectTab(int page) {
        if (page == 0) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);
            thirdTab.setSelected(false);
            fourthTab.setSelected(false);
            fifthTab.setSelected(false);
        } else if (page == 1) {
            firstTab.setSelected(false);
            secondTab.setSelected(true);
            thirdTab.setSelected(false);
            fourthTab.setSelected(false);
            fifthTab.setSelected(false);
        } else if (page == 2) {
            firstTab.setSelected(false);
            secondTab.setSelected(false);
            thirdTab.setSelected(true);
            fourthTab.setSelected(false);
            fifthTab.setSelected(false);
        } else if (page == 3) {
            firstTab.setSelected(false);
            secondTab.setSelected(false);
            thirdTab.setSelected(false);
            fourthTab.setSelected(true);
            fifthTab.setSelected(false);
        } else if (page == 4) {
            firstTab.setSelected(false);
            secondTab.setSelected(false);
            thirdTab.setSelected(false);
            fourthTab.setSelected(false);
            fifthTab.setSelected(true);
        }
    }

    /**
     * Keeps fragments in a plain list: position n returns the nth fragment added, and getCount
     * follows the list size.
     */
    public static class GesturePagerAdapter extends FragmentPagerAdapter2 {
        public List<Fragment> fragments = new ArrayList<>();

        public GesturePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
            // The pager was attached while the list was still empty, so each addition must notify
            // it before it can show the new count.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
