/*
 * Shows one week's medal, passed in as a parcelable WeekSportDetailBean through launch. initData
 * reads that bean and loads five unearned images, five earned images and five background colours
 * from resource arrays. initView then uses all of them, so it needs initData to have run first and
 * to have found the extra. A week counts as earned when its completed time reaches the standard
 * time, and that one flag picks the colours, images, status-bar icon style and button text.
 */
package com.torsazo.companion.aw.ui.medal;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.medal.model.bean.WeekSportDetailBean;

import app.core.BaseActivity2;
import app.core.TimeUtils;

public class MedalDetailActivity extends BaseActivity2 {
    private static final String EXTRA_WEEK_SPORT_DETAIL = "data";
    /**
     * Adds the light-status-bar flag, which asks for dark status-bar icons; used only while the
     * medal is not earned and the page keeps its plain background.
     */
    private static final int UN_OPTIMISTIC = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private static final int OPTIMISTIC = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.container)
    ViewGroup mContainer;
    @BindView(R.id.medal_detail_title_bar)
    ViewGroup mTitleBar;
    @BindView(R.id.bg_medal_detail)
    ImageView mDetailBg;
    @BindView(R.id.iv_week_medal_detail)
    ImageView mIvWeekMedal;
    @BindView(R.id.tv_current_month)
    TextView mTvMonth;
    @BindView(R.id.tv_current_week)
    TextView mTvWeek;
    @BindView(R.id.tv_week_sport_time)
    TextView mWeekSportTime;
    @BindView(R.id.btn_get_medal)
    Button mBtnGetMedal;
    /**
     * Each array holds entries 0 to 4, indexed by week number minus one.
     */
    public int[] ungetImageIds = new int[5];
    public int[] getImageIds = new int[5];
    public int[] bgColors = new int[5];
    public WeekSportDetailBean weekSportDetail;
    public boolean medalGot;

    public static void launch(Context context, WeekSportDetailBean detailBean) {
        Intent intent = new Intent(context, MedalDetailActivity.class);
        intent.putExtra(EXTRA_WEEK_SPORT_DETAIL, detailBean);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medal_detail;
    }

    @Override
    public String getModule() {
        return "main";
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_WEEK_SPORT_DETAIL)) {
            weekSportDetail = intent.getParcelableExtra(EXTRA_WEEK_SPORT_DETAIL);
        }

        TypedArray unGetImagesArray = getResources().obtainTypedArray(R.array.medal_detail_unget_image_array);
        for (int index = 0; index < ungetImageIds.length; index++) {
            // A missing entry in the resource array leaves -1 here instead of throwing.
            ungetImageIds[index] = unGetImagesArray.getResourceId(index, -1);
        }
        unGetImagesArray.recycle();

        TypedArray getImagesArray = getResources().obtainTypedArray(R.array.medal_detail_get_image_array);
        for (int index = 0; index < getImageIds.length; index++) {
            getImageIds[index] = getImagesArray.getResourceId(index, -1);
        }
        getImagesArray.recycle();

        TypedArray bgColorArray = getResources().obtainTypedArray(R.array.medal_detail_bg_color_array);
        for (int index = 0; index < bgColors.length; index++) {
            bgColors[index] = bgColorArray.getColor(index, -1);
        }
        bgColorArray.recycle();
    }

    @Override
    public void initView() {
        // Equal counts as earned: 60 done against 60 required sets medalGot; it is never set back
        // to false.
        if (weekSportDetail.completeHours >= weekSportDetail.standardHours) {
            medalGot = true;
        }
        int flag = medalGot ? OPTIMISTIC : UN_OPTIMISTIC;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // weekNum must be 1 to 5; week 5 reads index 4, while 0 or 6 makes the array reads below
        // throw ArrayIndexOutOfBoundsException.
        int index = weekSportDetail.weekNum - 1;
        if (medalGot) {
            mContainer.setBackgroundColor(bgColors[index]);
            mTitleBar.setBackgroundColor(bgColors[index]);
            mDetailBg.setImageResource(R.drawable.bg_get_medal_detail);
            mIvWeekMedal.setImageResource(getImageIds[index]);
        } else {
            mContainer.setBackgroundColor(getResources().getColor(com.torsazo.companion.R.color.device_page_bg));
            mTitleBar.setBackgroundColor(getResources().getColor(com.torsazo.companion.R.color.device_page_bg));
            mDetailBg.setImageResource(R.drawable.bg_unget_medal_detail);
            mIvWeekMedal.setImageResource(ungetImageIds[index]);
        }

        mTvMonth.setText(weekSportDetail.month);
        mTvWeek.setText(getString(R.string.medal_detail_week, weekSportDetail.weekNum));
        mWeekSportTime.setText(getString(R.string.medal_detail_sport_time,
                TimeUtils.millisToMinutes(weekSportDetail.completeHours)));
        mBtnGetMedal.setText(medalGot ? R.string.medal_detail_get : R.string.medal_detail_unget);

        mIvBack.setOnClickListener((view) -> {
            finish();
        });
    }
}
