/*
 * Adapts the medal rows of MedalCenterActivity to three layouts: a current-week progress card, a
 * month row of up to five week medals, and a tall load-failure panel. The constructor registers
 * the type-to-layout mapping and reads five today-medal images for each earned state. convert then
 * fills each row by its type from MedalItem.data. Tapping a week opens MedalDetailActivity with
 * that week's detail, and the failure panel's refresh text runs the retry action the activity
 * passed in.
 */
package com.torsazo.companion.aw.ui.medal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.medal.model.bean.WeekSportDetailBean;
import com.torsazo.companion.aw.ui.medal.model.bean.SportMonthBean;
import com.torsazo.companion.aw.widget.WeekMedalItemView;

import java.util.ArrayList;
import java.util.List;

import app.core.MedalItem;
import app.core.TimeUtils;

public class MonthMedalAdapter extends BaseMultiItemQuickAdapter<MedalItem, BaseViewHolder> {
    /**
     * Item types carried by MedalItem; each maps to one layout registered in the constructor.
     */
    static final int MEDAL_CURRENT_WEEK = 0;
    static final int MEDAL_MONTH_WEEKS = 1;
    static final int ERROR_VIEW = 2;
    public final Context context;
    public final Runnable retryAction;
    /**
     * Indexed by week number minus one, five entries each; a missing resource entry reads as -1.
     */
    public final int[] todayGetImageIds = new int[5];
    public final int[] todayUngetImageIds = new int[5];

    public MonthMedalAdapter(Context context, List<MedalItem> data, Runnable retry) {
        super(data);
        this.context = context;
        this.retryAction = retry;
        addItemType(MEDAL_CURRENT_WEEK, R.layout.layout_current_week_medal);
        addItemType(MEDAL_MONTH_WEEKS, R.layout.week_of_month_medal_view);
        addItemType(ERROR_VIEW, R.layout.layout_medal_center_load_failed);
        TypedArray getImgIdArray = context.getResources().obtainTypedArray(R.array.medal_today_get_image_array);
        for (int index = 0; index < todayGetImageIds.length; index++) {
            todayGetImageIds[index] = getImgIdArray.getResourceId(index, -1);
        }
        getImgIdArray.recycle();
        TypedArray ungetImgIdArray = context.getResources().obtainTypedArray(R.array.medal_today_unget_image_array);
        for (int index = 0; index < todayUngetImageIds.length; index++) {
            todayUngetImageIds[index] = ungetImgIdArray.getResourceId(index, -1);
        }
        ungetImgIdArray.recycle();
    }

    private void onRetryClick(View view) {
        // With a null retry action the refresh text does nothing.
        if (retryAction != null) {
            retryAction.run();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == ERROR_VIEW) {
            // Screen height minus 248dp: 2000px at density 3 gives 2000 - 744 = 1256px. A
            // non-positive result falls back to WRAP_CONTENT.
            float itemHeight = context.getResources().getDisplayMetrics().heightPixels
                    - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100 + 92 + 56, context.getResources().getDisplayMetrics());
            itemHeight = itemHeight > 0 ? (int) itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight));
        }
        return holder;
    }

    @Override
    public void convert(BaseViewHolder helper, MedalItem item) {
        switch (item.getItemType()) {
            case MEDAL_CURRENT_WEEK:
                TextView tvCurrentSportTime = helper.getView(R.id.tv_current_sport_time);
                TextView tvTargetSportTime = helper.getView(R.id.tv_target_sport_time);
                ProgressBar sportTimeProgress = helper.getView(R.id.pb_sport_target);
                TextView tvProgressInfo = helper.getView(R.id.tv_complete_progress);
                ImageView ivWeekMedal = helper.getView(R.id.iv_week_medal);

                SportMonthBean monthBean = item.data;
                long completeHours = monthBean.completeHours;
                long targetHours = monthBean.standardHours;
                // Percentage of target reached: 90 of 120 gives 75. The bar is capped at 100 below
                // but the text is not, so it can show 150%. A target of 0 gives NaN or infinity,
                // which Math.round turns into 0 or Integer.MAX_VALUE.
                int conpleteProgress = Math.round(completeHours * 100.0F / targetHours);
                tvCurrentSportTime.setText(String.valueOf(TimeUtils.millisToMinutes(completeHours)));
                tvTargetSportTime.setText(context.getString(R.string.target_sport_time, TimeUtils.millisToMinutes(targetHours)));
                sportTimeProgress.setProgress(conpleteProgress > 100 ? 100 : conpleteProgress);
                tvProgressInfo.setText(context.getString(R.string.complete_sport_time, conpleteProgress + "%"));
                tvTargetSportTime.setVisibility(View.VISIBLE);
                tvProgressInfo.setVisibility(View.VISIBLE);

                int currentWeekNum = monthBean.weekNum;
                // A week number outside 1 to 5 sets no image, so a recycled view keeps the medal
                // it showed before.
                if (currentWeekNum >= 1 && currentWeekNum - 1 < todayGetImageIds.length) {
                    if (completeHours >= targetHours) {
                        ivWeekMedal.setImageResource(todayGetImageIds[currentWeekNum - 1]);
                    } else {
                        ivWeekMedal.setImageResource(todayUngetImageIds[currentWeekNum - 1]);
                    }
                }
                break;
            case MEDAL_MONTH_WEEKS:
                WeekMedalItemView weekView1 = helper.getView(R.id.week_item_one);
                WeekMedalItemView weekView2 = helper.getView(R.id.week_item_two);
                WeekMedalItemView weekView3 = helper.getView(R.id.week_item_three);
                WeekMedalItemView weekView4 = helper.getView(R.id.week_item_four);
                WeekMedalItemView weekView5 = helper.getView(R.id.week_item_five);
                TextView tvMonthInfo = helper.getView(R.id.tv_current_month);

                List<WeekMedalItemView> weekViews = new ArrayList<>();
                weekViews.add(weekView1);
                weekViews.add(weekView2);
                weekViews.add(weekView3);
                weekViews.add(weekView4);
                weekViews.add(weekView5);
                SportMonthBean mMonthBean = item.data;
                String month = mMonthBean.month;
                tvMonthInfo.setText(month);
                List<SportMonthBean.SportWeekBean> weekBeans = mMonthBean.weeks;
                // Week i goes to view i, so a month may hold at most five weeks. Views past the
                // week count are not updated here and keep their previous data.
                for (int index = 0; index < weekBeans.size(); index++) {
                    WeekSportDetailBean sportWeekView = WeekSportDetailBean.fromSportWeek(month, weekBeans.get(index));
                    weekViews.get(index).setWeekData(sportWeekView);
                    // Each listener captures its own week's detail bean, built from the month
                    // label and that week.
                    weekViews.get(index).setOnClickListener((view) -> {
                        onWeekMedalClick(sportWeekView, view);
                    });
                }

                // weekViews always holds five views here, so only the week count decides: four
                // weeks hide week_view_three_view and five show it.
                if (weekBeans.size() < 5 && weekViews.size() > 0) {
                    helper.getView(R.id.week_view_three_view).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.week_view_three_view).setVisibility(View.VISIBLE);
                }
                weekViews.clear();
                break;
            case ERROR_VIEW:
                TextView tvRefresh = helper.getView(R.id.tv_refresh_medal_center);
                tvRefresh.setOnClickListener(this::onRetryClick);
                break;
            default: break;
        }
    }

    /**
     * The tapped view is ignored; only the bean decides what the detail screen shows.
     */
    private void onWeekMedalClick(WeekSportDetailBean weekSport, View view) {
        MedalDetailActivity.launch(context, weekSport);
    }
}
