/*
 * A relative layout that shows one day's step count, calories and distance as plain text, with no
 * progress rings. onFinishInflate binds the views and runs the first refresh. setData or
 * setDataForDay store the day stats and refresh through refreshLayout and updateSummary. A units
 * preference listener, active only while the view is attached, switches the distance between miles
 * and kilometres and refreshes again.
 */
package com.torsazo.health.companion.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.health.companion.system.UserProfileProvider;
import com.torsazo.health.core.data.pojo.DataType;
import com.torsazo.wear.util.UnitsUtility;

import app.core.DimenRes;
import app.core.HealthDataStats;
import app.core.Logger3;
import app.core.RegionUtils;
import app.core.ResourceIds3;
import app.core.StringRes;
import app.core.StyleableRes;
import app.core.TimeUtils;
import app.core.TypefaceUtils;

/**
 * mcu健康详情
 */
public class McuHealthDetailView extends RelativeLayout implements View.OnClickListener {
    /**
     * Log lines from this view carry the same tag as HealthDetailView.
     */
    private static final String TAG = "HealthDetailView";
    public Dialog dialog;
    public TextView distanceText;
    public TextView stepText;
    public TextView calorieText;
    public Context context;
    public String distanceFormat;
    public boolean imperialUnits;
    /**
     * Null until data is set; while it is null, every total shows zero.
     */
    public HealthDataStats dayData;
    public int startTime;

    public int stepGoal = 10000;
    public int minuteGoal = 30;
    public int activeGoal = 10;
    public View container;
    public TextView unitLabel;

    /**
     * Read from the HealthDetailView_clickable attribute; false when the attribute is absent.
     */
    public boolean clickEnabled;

    /**
     * The same instance is registered on attach and unregistered on detach.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener = (p, k) ->
            onPreferenceChanged(p, k);

    public McuHealthDetailView(final Context context, final AttributeSet attrs) {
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
        clickEnabled = a.getBoolean(StyleableRes.HealthDetailView_clickable, false);
        a.recycle();
    }


    private void onPreferenceChanged(final SharedPreferences prefs, final String key) {
        // Only the units key re-reads the unit system; then the label and distance are redone.
        if ("units".equals(key)) {
            imperialUnits = "imperial".equals(RegionUtils.getUnit(context));
            updateUnitLabel();
        }
    }

    public final void dismissDialog() {
        // Does nothing if there is no dialog or it is not showing, and in that case the reference
        // is kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void bindViews() {
        distanceText = (TextView) findViewById(ResourceIds3.health_distance_tv);
        calorieText = (TextView) findViewById(ResourceIds3.health_calory_tv);
        TextView caloryUnit = (TextView) findViewById(ResourceIds3.health_calory_unit_tv);
        TypefaceUtils.setNumberTypeface(new TextView[]{distanceText, calorieText, caloryUnit});
        container = findViewById(ResourceIds3.container);
        TextView stepLabel = (TextView) findViewById(ResourceIds3.health_step_label);
        unitLabel = (TextView) findViewById(ResourceIds3.health_distance_title);
        // Only the mile title is set here; the metric title comes from the layout until
        // updateUnitLabel runs.
        if (imperialUnits) {
            unitLabel.setText(StringRes.distance_title_mile);
        }
        TypefaceUtils.setLabelTypeface(new TextView[]{stepLabel, unitLabel});
        // With clicks enabled, the whole container sends taps to onClick; otherwise it is made
        // non-clickable.
        if (clickEnabled) {
            container.setOnClickListener(this);
        } else {
            container.setClickable(false);
        }
        setVerticalScrollBarEnabled(false);
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.health_circle_margin_bottom);
        container.setLayoutParams(lp);
        // The first refresh runs with dayData null, so all texts start at zero.
        refreshLayout();
    }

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
        Logger3.log(TAG, "sum of step %d, for day %d",
                totalStep,
                dayData == null ? -1 : dayData.getBaseSecond());
        // The step text view is looked up on every summary update, so it must exist in the
        // inflated layout whenever updateSummary runs.
        stepText = (TextView) findViewById(ResourceIds3.health_step_tv);
        stepText.setText(String.valueOf(totalStep));

        float distance = 0;
        int calory = 0;
        if (dayData != null) {
            // Calories use the raw total converted with intValue rather than getTotalRounded; for
            // a Double total, 245.9 becomes 245.
            calory = dayData.getTotal(DataType.Calorie).intValue();
            distance = dayData.getTotalRounded(DataType.Distance);
        }
        // The stored distance total goes through m2mile or m2km according to the current unit flag
        // before formatting.
        if (imperialUnits) {
            distance = UnitsUtility.Length.m2mile(distance);
        } else {
            distance = UnitsUtility.Length.m2km(distance);
        }
        calorieText.setText(String.valueOf(calory));
        distanceText.setText(String.format(distanceFormat, distance));
    }

    public void refreshLayout() {
        // Requires bindViews to have set container; only the bottom margin is reset before the
        // summary is redrawn.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.health_circle_margin_bottom);
        container.setLayoutParams(lp);
        updateSummary();
    }

    public void setData(HealthDataStats stats, int days, int stepGoal, int minuteGoal,
                        int activeGoal) {
        // All values are stored before a single refresh.
        dayData = stats;
        startTime = days;
        this.stepGoal = stepGoal;
        this.minuteGoal = minuteGoal;
        this.activeGoal = activeGoal;
        refreshLayout();
    }

    public float getStepSize() {
        // Heights above 193 and below 150 get fixed sizes; between them the cubic gives, for
        // example, about 0.614 at h = 160.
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

    public final void updateUnitLabel() {
        if (imperialUnits) {
            unitLabel.setText(StringRes.distance_title_mile);
        } else {
            unitLabel.setText(StringRes.distance_title_km);
        }
        // Refreshes so the distance is converted again in the new unit.
        refreshLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow.
        RegionUtils.registerOnSharedPreferenceChangeListener(getContext(), prefListener);
    }

    @Override
    public void onClick(View view) {
        view.getId();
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
        // Views can be found only after inflation, so binding and the first refresh run here.
        bindViews();
    }

    public void setDataForDay(HealthDataStats stats) {
        dayData = stats;
        refreshLayout();
    }

    public void setHealthDetail(int visible) {
        // Ignored before bindViews has set container.
        if (container != null) {
            container.setVisibility(visible);
        }
    }
}
