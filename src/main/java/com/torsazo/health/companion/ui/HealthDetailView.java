/*
 * A relative layout that shows one day's health summary as a three-ring progress view for steps,
 * exercise time and the active total, plus calorie and distance text. After inflation,
 * onFinishInflate binds the child views and runs refreshLayout, which resets the layout and calls
 * updateSummary to fill every value from dayData. setData and setDataForDay replace the stored
 * stats and go through the same refresh, and setData also replaces the goals and start time. While
 * the view is attached, a units preference listener switches between miles and kilometres and
 * refreshes again. When the clickable style attribute is set, tapping the ring opens
 * HealthCenterActivity for the stored start time.
 */
package com.torsazo.health.companion.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.health.common.ui.view.DetailProgressView;
import com.torsazo.health.common.ui.view.ProgressView;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.health.companion.system.UserProfileProvider;
import com.torsazo.health.core.data.pojo.DataType;
import com.torsazo.wear.util.UnitsUtility;

import app.core.Analytics2;
import app.core.DimenRes;
import app.core.HealthDataStats;
import app.core.Logger3;
import app.core.ProgressUtils;
import app.core.RegionUtils;
import app.core.ResourceIds3;
import app.core.StringRes;
import app.core.StyleableRes;
import app.core.TimeUtils;
import app.core.TypefaceUtils;

public class HealthDetailView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "HealthDetailView";
    /**
     * Dismissed and cleared by dismissDialog, which also runs when the view is detached.
     */
    public Dialog dialog;
    /**
     * 进度条相关，共三个
     */
    public ProgressView progressView;
    /**
     * 距离相关
     */
    public TextView distanceText;
    public TextView calorieText;
    public Context context;
    /**
     * distanceFormat 距离的格式
     * imperialUnits 是否使用英制单位
     */
    public String distanceFormat;
    public boolean imperialUnits;
    /**
     * Null until setData or setDataForDay is called; while it is null, every total shown is zero.
     */
    public HealthDataStats dayData;
    /**
     * Passed unchanged to HealthCenterActivity as the extra.START_TIME extra when the ring is
     * tapped.
     */
    public int startTime;

    /**
     * Ring goals used until setData replaces them; exerciseGoalMinutes is in minutes and is
     * converted to seconds in updateSummary.
     */
    public int stepGoal = 10000;
    public int exerciseGoalMinutes = 30;
    public int activeGoal = 10;
    public View container;
    public TextView unitLabel;
    /**
     * 是否可以点击，点击后会进入 HealthCenterActivity
     */
    public boolean clickEnabled;

    /**
     * Kept in a field so that the instance registered on attach is the same one unregistered on
     * detach.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener = (p, k) ->
            onPreferenceChanged(p, k);

    public HealthDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        distanceFormat = context.getString(StringRes.distance_format);
        // Any unit value other than exactly "imperial", including null, selects metric.
        imperialUnits = "imperial".equals(RegionUtils.getUnit(this.context));
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                StyleableRes.HealthDetailView,
                0,
                0);
        // Clicks stay off unless the layout sets the clickable styleable attribute to true.
        clickEnabled = a.getBoolean(StyleableRes.HealthDetailView_clickable, false);
        a.recycle();
    }

    /**
     * 偏好设置改变，用于监控单位制的改变
     * @param prefs 偏好设置实体
     * @param key 改动的key值
     */
    private void onPreferenceChanged(final SharedPreferences prefs, final String key) {
        // Other keys are ignored; only the units key re-reads the unit system, then relabels and
        // redraws the distance.
        if ("units".equals(key)) {
            imperialUnits = "imperial".equals(RegionUtils.getUnit(context));
            updateUnitLabel();
        }
    }

    /**
     * 取消dialog框
     */
    public final void dismissDialog() {
        // Does nothing if there is no dialog or it is already hidden, and in that second case the
        // reference is kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 绑定相关视图
     */
    public final void bindViews() {
        progressView = (ProgressView) findViewById(ResourceIds3.health_circle);
        distanceText = (TextView) findViewById(ResourceIds3.health_distance_tv);
        calorieText = (TextView) findViewById(ResourceIds3.health_calory_tv);
        TextView calorieUnit = (TextView) findViewById(ResourceIds3.health_calory_unit_tv);
        TypefaceUtils.setNumberTypeface(new TextView[]{distanceText, calorieText, calorieUnit});
        TextView stepLabel = (TextView) findViewById(ResourceIds3.health_step_label);
        unitLabel = (TextView) findViewById(ResourceIds3.health_distance_title);
        // Only the mile title is set here; the metric title comes from the layout until
        // updateUnitLabel sets it.
        if (imperialUnits) {
            unitLabel.setText(StringRes.distance_title_mile);
        }
        TypefaceUtils.setLabelTypeface(new TextView[]{stepLabel, unitLabel});
        final DetailProgressView healthDetail = (DetailProgressView) findViewById(ResourceIds3.health_detail);
        // With clicks enabled, both views send taps to onClick; otherwise both are made
        // non-clickable. healthDetail may be missing from the layout, hence the null checks.
        if (clickEnabled) {
            progressView.setOnClickListener(this);
            if (healthDetail != null) {
                healthDetail.setOnClickListener(this);
            }
        } else {
            progressView.setClickable(false);
            if (healthDetail != null) {
                healthDetail.setClickable(false);
            }
        }
        container = findViewById(ResourceIds3.container);
        setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams lp = (LayoutParams) container.getLayoutParams();
        findViewById(ResourceIds3.health_simple_container).setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        lp.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.health_circle_margin_bottom);
        container.setLayoutParams(lp);
        // The first refresh runs with dayData still null, so the rings and texts start at zero.
        refreshLayout();
    }

    /**
     * 更新详情，包括总步数，活动时间，卡路里和距离信息
     */
    public final void updateSummary() {
        int totalStep = 0;
        int totalMin = 0;
        int totalSeconds = 0;
        int totalActive = 0;
        if (dayData != null) {
            totalStep = dayData.getTotalRounded(DataType.Step);
            totalMin = TimeUtils.secondsToMinutes(dayData.getTotalRounded(DataType.Exercise));
            totalSeconds = dayData.getTotalRounded(DataType.Exercise);
            totalActive = dayData.getTotalRounded(DataType.Active);
        }
        // A day value of -1 in the log marks missing stats.
        Logger3.log(TAG, "sum of step %d, for day %d",
                                          totalStep,
                                          dayData == null ? -1 : dayData.getBaseSecond());
        // Each ring weight is the actual value against its goal, in matching units: exercise
        // seconds are compared with exerciseGoalMinutes * 60, so 1800 seconds against a 30-minute
        // goal compares 1800 with 1800.
        float stepWeight = ProgressUtils.ratio(totalStep, stepGoal);
        float minuteWeight = ProgressUtils.ratio(totalSeconds, exerciseGoalMinutes * 60);
        float activeWeight = ProgressUtils.ratio(totalActive, activeGoal);

        // Ring index 0 is steps, 1 is exercise minutes and 2 is the active total; each label is
        // the whole-number value.
        progressView.setProgress(0, stepWeight, String.valueOf(totalStep));
        progressView.setProgress(1, minuteWeight,
                String.valueOf(totalMin));
        progressView.setProgress(2, activeWeight, String.valueOf(totalActive));

        float distance = 0;
        int calory = 0;
        if (dayData != null) {
            calory = dayData.getTotalRounded(DataType.Calorie);
            distance = dayData.getTotalRounded(DataType.Distance);
        }
        // The stored distance total is converted by m2mile or m2km according to the current unit
        // flag, then formatted with the distance_format string.
        if (imperialUnits) {
            distance = UnitsUtility.Length.m2mile(distance);
        } else {
            distance = UnitsUtility.Length.m2km(distance);
        }
        calorieText.setText(String.valueOf(calory));
        distanceText.setText(String.format(distanceFormat, distance));
    }

    /**
     * 刷新layout并更新数据
     */
    public void refreshLayout() {
        // Needs bindViews to have run first, because container and progressView are dereferenced
        // here.
        RelativeLayout.LayoutParams lp = (LayoutParams) container.getLayoutParams();
        findViewById(ResourceIds3.health_simple_container).setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        lp.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.health_circle_margin_bottom);
        container.setLayoutParams(lp);
        updateSummary();
    }

    /**
     * 设置数据
     * @param stats 数据包括 步数，运动时间，活动，卡路里，距离等信息
     * @param days 起始时间
     * @param stepGoal 步目标设置的
     * @param minuteGoal 分钟目标
     * @param activeGoal 活动目标
     */
    public void setData(HealthDataStats stats, int days, int stepGoal, int minuteGoal,
                        int activeGoal) {
        // Everything is stored before a single refresh, so the rings use the new goals and the new
        // day together.
        dayData = stats;
        startTime = days;
        this.stepGoal = stepGoal;
        this.exerciseGoalMinutes = minuteGoal;
        this.activeGoal = activeGoal;
        refreshLayout();
    }

    /**
     * 获取步的大小，根据身高来计算
     * @return 步的大小
     */
    public float getStepSize() {
        // Heights above 193 and below 150 get fixed sizes. Between them a cubic in h is used: h =
        // 170 gives about 0.656, and the ends give about 0.555 at 150 and 0.713 at 193, close to
        // the fixed values.
        float h = UserProfileProvider.getInstance().getUserProfile(getContext()).height;
        if (h > 193) {
            return 0.72f;
        } else if (h < 150) {
            return 0.56f;
        } else {
            final double a = 8.83569 * Math.pow(10, -7);
            final double b = 0.00051355;
            final double c = 0.101438;
            final double d = 6.08792;
            return (float) (a * (h * h * h) - b * (h * h) + c * h - d);
        }
    }

    /**
     * 更新单位标签
     */
    public final void updateUnitLabel() {
        if (imperialUnits) {
            unitLabel.setText(StringRes.distance_title_mile);
        } else {
            unitLabel.setText(StringRes.distance_title_km);
        }
        // Refreshes so the distance text is converted again in the new unit.
        refreshLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unit changes are tracked only while the view is attached; the listener is removed in
        // onDetachedFromWindow.
        RegionUtils.registerOnSharedPreferenceChangeListener(getContext(), prefListener);
    }

    @Override
    public void onClick(View view) {
        // Only the ring view opens HealthCenterActivity. It passes startTime from setData and tracks the
        // entrance click.
        if (view.getId() == ResourceIds3.health_circle) {
            Intent intent = new Intent(getContext(), HealthCenterActivity.class);
            intent.putExtra("extra.START_TIME", startTime);
            getContext().startActivity(intent);
            Analytics2.getInstance().event("fitness").click().page("health_center")
                    .button("health_detail_entrance").track();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissDialog();
        RegionUtils.unregisterOnSharedPreferenceChangeListener(getContext(), prefListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so binding and the first refresh happen
        // here.
        bindViews();
    }

    /**
     * 设置某一天的数据
     * @param stats 数据实体
     */
    public void setDataForDay(HealthDataStats stats) {
        dayData = stats;
        refreshLayout();
    }

    /**
     * 控制详情是否显示
     * @param visible 显示类型
     */
    public void setHealthDetail(int visible) {
        // Before bindViews has run, container is null and the call is ignored.
        if (container != null) {
            container.setVisibility(visible);
        }
    }
}
