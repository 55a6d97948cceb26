/*
 * Shows the medal list: a current-week header row followed by one row per month, fed by
 * MedalViewModel's two LiveData streams. initData registers both observers, requests the month
 * list, and sets up MonthMedalAdapter with load-more, where each load-more asks the model for
 * another page. Both callbacks edit medalItems, the list given to setNewData. The header callback
 * rebuilds it and the month callback appends to it. initView lets the window draw under a
 * transparent status bar and fades the title bar in as the header scrolls off.
 */
package com.torsazo.companion.aw.ui.medal;

import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.medal.model.bean.CurrentWeekSportResponse;
import com.torsazo.companion.aw.ui.medal.model.bean.SportMonthBean;
import com.torsazo.companion.aw.ui.medal.model.bean.SportMonthResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.BaseActivity2;
import app.core.Logger2;
import app.core.MedalItem;
import app.core.MedalViewModel;

public class MedalCenterActivity extends BaseActivity2 {
    public static final String LOG_TAG = MedalCenterActivity.class.getSimpleName();
    @BindView(R.id.rv_medal_list)
    RecyclerView mRvMedalList;
    @BindView(R.id.tile_bg_layout)
    View mTitleBg;
    @BindView(R.id.back_img)
    ImageView mBackImage;

    public MonthMedalAdapter monthAdapter;
    /**
     * Pixels of header that must still be showing for the fade to continue; see onScrolled.
     */
    public int scrollThreshold = 300;
    public MedalViewModel medalViewModel;
    /**
     * Counts load-more callbacks; only its starting value 0 changes the flag that requestMedals
     * sends.
     */
    public int pageIndex = 0;
    public LinearLayoutManager layoutManager;
    /**
     * Row 0 is always the current-week header; later rows are months, or a single error row after
     * a failed header.
     */
    public List<MedalItem> medalItems = new ArrayList<>();

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static int getScrollThreshold(MedalCenterActivity activity) {
        return activity.scrollThreshold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medal_center;
    }

    @Override
    public String getModule() {
        return "main";
    }

    @Override
    public void initData() {
        medalViewModel = ViewModelProviders.of(this).get(MedalViewModel.class);
        medalViewModel.currentWeekLiveData().observe(this, this::updateCurrentWeek);
        medalViewModel.monthLiveData().observe(this, this::appendMonthMedals);
        medalViewModel.loadMonthList();

        // The adapter starts empty; rows arrive only through setNewData in updateCurrentWeek and
        // setData in appendMonthMedals, and onRetryLoad backs the error row's refresh text.
        monthAdapter = new MonthMedalAdapter(this, null, this::onRetryLoad);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        monthAdapter.bindToRecyclerView(mRvMedalList);
        mRvMedalList.setLayoutManager(layoutManager);
        monthAdapter.setOnLoadMoreListener(this::onLoadMore, mRvMedalList);
        monthAdapter.enableLoadMoreEndClick(true);
        monthAdapter.disableLoadMoreIfNotFullPage();
    }

    private void updateCurrentWeek(Pair<Boolean, CurrentWeekSportResponse.CurrentWeekSportBean> result) {
        // Clearing first drops any month rows already appended, so each header result rebuilds the
        // list from row 0.
        medalItems.clear();
        if (result.first) {
            SportMonthBean currentMonth = SportMonthBean.fromCurrentWeek(result.second);
            medalItems.add(new MedalItem(MonthMedalAdapter.MEDAL_CURRENT_WEEK, currentMonth));
            monthAdapter.setNewData(medalItems);
        } else {
            SportMonthBean currentMonth = new SportMonthBean();
            medalItems.add(new MedalItem(MonthMedalAdapter.MEDAL_CURRENT_WEEK, currentMonth));
            medalItems.add(new MedalItem(MonthMedalAdapter.ERROR_VIEW));
            monthAdapter.setNewData(medalItems);
            monthAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * A failed result adds no rows; loadMoreComplete still lets the next bind of the last row ask
     * for the page again.
     */
    private void appendMonthMedals(Pair<Boolean, List<SportMonthResponse.MonthSportBean>> result) {
        if (result.first) {
            // New rows go after the existing ones: a header alone (size 1) plus three months gives
            // indices 1 to 3, exactly the range the loop below hands to the adapter.
            int startIndex = medalItems.size();
            List<SportMonthResponse.MonthSportBean> response = new ArrayList<>(result.second);
            // Reverses a copy, so the list the model keeps (and hands again to a recreated
            // screen) stays as received.
            Collections.reverse(response);
            for (SportMonthResponse.MonthSportBean medalMonth : response) {
                SportMonthBean monthBean = SportMonthBean.fromMonthResponse(medalMonth);
                medalItems.add(new MedalItem(MonthMedalAdapter.MEDAL_MONTH_WEEKS, monthBean));
            }
            for (; startIndex < medalItems.size(); startIndex++) {
                monthAdapter.setData(startIndex, medalItems.get(startIndex));
            }
        }
        monthAdapter.loadMoreComplete();
    }

    /**
     * Undoes the load-more switch-off from a failed header before fetching again.
     */
    private void onRetryLoad() {
        monthAdapter.setEnableLoadMore(true);
        medalViewModel.loadMonthList();
    }

    /**
     * requestMedals runs before the increment, so the first load-more sends true (pageIndex 0) and
     * every later one sends false.
     */
    private void onLoadMore() {
        requestMedals();
        pageIndex++;
    }

    public final void requestMedals() {
        medalViewModel.requestMedalData(pageIndex == 0);
    }

    @Override
    public void initView() {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        mRvMedalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    // Only the header at position 0 drives the fade; once it is off screen the
                    // title keeps its last alpha.
                    if (firstPosition == 0) {
                        View firstVisibleView = layoutManager.findViewByPosition(firstPosition);
                        if (firstVisibleView != null) {
                            // Fade the title background in as the header item scrolls away
                            int itemHeight = firstVisibleView.getHeight();
                            int topHeight = Math.abs(firstVisibleView.getTop());
                            // Fraction of the header scrolled past: itemHeight 900 with top -300
                            // gives 0.33.
                            double tempAlpha = topHeight * 1.0 / itemHeight;
                            float alpha = (float) tempAlpha;
                            Logger2.info(LOG_TAG, " onScrollChange position = " + firstPosition
                                   + " itemHeight = " + itemHeight + " topHeight = " + topHeight + " alpha = " + alpha);
                            // With 300 + 300 < 900 the title takes 0.33 and the header 0.67. At
                            // top -600 the sum reaches 900, so the title goes opaque and the
                            // header keeps the alpha it last had.
                            if (topHeight + scrollThreshold < itemHeight) {
                                mTitleBg.setAlpha(alpha);
                                firstVisibleView.setAlpha(1 - alpha);
                            } else {
                                mTitleBg.setAlpha(1);
                            }
                        }
                    }
                }
            }
        });
        mBackImage.setOnClickListener((v) -> {
            finish();
        });
        // Starts transparent to match an unscrolled header.
        mTitleBg.setAlpha(0);
    }
}
