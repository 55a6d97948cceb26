/*
 * Shows a title, an optional icon and a value line whose text is formatted according to a numeric
 * value type. The constructor reads the title, color and icon attributes, inflates the layout and
 * applies them, then subscribes to the health data repository's change stream. Callers set a type
 * and value through setTypeAndValue, and bindValue picks the formatter. Every repository change
 * re-runs that dispatch with the stored value, so account and unit changes show up without the
 * caller. The subscription is released when the view is detached from its window.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.assistant.account.AccountConstant;
import com.torsazo.companion.unit.UnitPolicy;
import com.torsazo.health.common.data.db.HealthDataChange;
import com.torsazo.health.common.data.db.HealthDataRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.ClipboardUtil;
import app.core.DataManager;
import app.core.FontUtils;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.ObservableHelper;
import app.core.RegionUtils;
import app.core.Releasable2;
import app.core.StringIds;
import app.core.StringUtils;
import app.core.Styleables;
import app.core.UnitSettings;

/**
 * Shows a title and a value whose text depends on the bound value type.
 */
public class HealthDataBindView extends FrameLayout {
    /**
     * Because the layout is inflated with attachToRoot true, inflate returns this view, so
     * rootView is the HealthDataBindView itself and its click listener covers the whole view.
     */
    public View rootView;
    public LayoutInflater inflater;
    public TextView titleView;
    public TextView valueView;
    public int titleResId;
    public int titleColor;
    public int iconResId;
    public UnitSettings unitPolicy;
    public HealthDataRepository healthDataRepo;
    public int valueType;
    public Object value;
    public Releasable2 disposables;

    public void setRootClickListener(View.OnClickListener onClickListener) {
        rootView.setOnClickListener(onClickListener);
    }

    public HealthDataBindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    /**
     * Both fields are stored before binding because later repository changes re-bind from them.
     */
    public void setTypeAndValue(int valueType, Object value) {
        this.valueType = valueType;
        this.value = value;
        bindValue(value);
    }

    /**
     * Attributes must be read before initViews, which applies titleColor, titleResId and iconResId
     * to the inflated views. An icon default of -1, or 0 when attrs is null, fails the iconResId >
     * 0 test, so the icon is hidden.
     */
    public void initAttrs(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, Styleables.HealthDataBindView, defStyle, 0);
            titleResId = a.getResourceId(Styleables.TitleAttr, 0);
            titleColor = a.getColor(Styleables.ValueAttr, Color.BLACK);
            iconResId = a.getResourceId(Styleables.IconAttr, -1);
            a.recycle();
        }
        if (null == inflater) {
            inflater = LayoutInflater.from(getContext());
        }
        initViews();
        unitPolicy = UnitPolicy.getSettings();
        healthDataRepo = DataManager.getInstance().getHealthDataRepository();
        // Re-bind the current value whenever the health data changes.
        disposables = ObservableHelper.subscribe(healthDataRepo.observeChanges(),
                healthData -> refresh(healthData));
    }

    /**
     * Ignores the event contents and re-binds the stored value, so the text is rebuilt from
     * current account and unit data.
     */
    private void refresh(HealthDataChange.Event healthData) {
        bindValue(value);
    }

    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(LayoutIds.healthDataBind, this, true);
        titleView = (TextView) rootView.findViewById(IdRes.titleText);
        valueView = (TextView) rootView.findViewById(IdRes.valueText);
        FontUtils.applyFont(new TextView[] { titleView }, "fonts/GoogleSans-Medium.ttf");
        FontUtils.applyFont(new TextView[] { valueView }, "fonts/google_sans_regular.ttf");
        titleView.setTextColor(titleColor);
        titleView.setText(titleResId);

        ImageView iconView = (ImageView) rootView.findViewById(IdRes.iconImage);
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    // Value types: 0 text, 1 gender, 2 date, 3 weight, 4 height, 5 step goal,
    // 6 minutes, 7 days, 8 distance unit.
    public final void bindValue(Object value) {
        // Each branch casts value to the type it expects. Type 0 needs a String and types 1 to 7
        // an Integer, and a null Integer throws on unboxing. Type 8 ignores value, and any other
        // type leaves the text unchanged.
        if (valueType == 0) {
            bindText((String) value);
        } else if (1 == valueType) {
            bindGender((Integer) value);
        } else if (2 == valueType) {
            bindDate((Integer) value);
        } else if (3 == valueType) {
            bindWeight((Integer) value);
        } else if (4 == valueType) {
            bindHeight((Integer) value);
        } else if (5 == valueType) {
            bindStepGoal((Integer) value);
        } else if (6 == valueType) {
            bindMinutes((Integer) value);
        } else if (7 == valueType) {
            bindDays((Integer) value);
        } else if (8 == valueType) {
            bindDistanceUnit();
        }
    }

    public final void bindDays(int value) {
        // Zero or negative counts fall back to 10, so -5 is shown through daysFormat as 10.
        if (value <= 0) {
            value = 10;
        }
        valueView.setText(getContext().getString(
                StringIds.daysFormat, value));
    }

    public final void bindDate(int value) {
        String birthday = ClipboardUtil.getBirthday();
        // -1 keeps the account birthday. Any other value is seconds since the epoch, formatted in
        // the device time zone, so 86400 becomes 1970.01.02 when that zone is UTC. The text
        // changes only when the result is non-empty.
        if (value != -1) {
            DateFormat dateFormat = new SimpleDateFormat(
                    "yyyy.MM.dd", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(value));
            birthday = dateFormat.format(calendar.getTime());
        }
        if (!TextUtils.isEmpty(birthday)) {
            valueView.setText(StringUtils.format(birthday));
        }
    }

    public final void bindMinutes(int value) {
        // Non-positive minutes fall back to "30", and the count reaches minutesFormat as a string.
        String target = value > 0 ? String.valueOf(value) : "30";
        valueView.setText(getContext().getString(
                StringIds.minutesFormat, target));
    }

    public final void bindGender(int value) {
        int accountGender = ClipboardUtil.getSex();
        // accountGender is used as an ordinal of Sex, so it must lie within the enum's range or
        // the lookup throws.
        AccountConstant.Sex sex = AccountConstant.Sex.values()[accountGender];
        // An explicit 1 shows male, and any other value except -1 shows female. -1 falls back to
        // the account sex, where only MALE shows male.
        if (value != -1) {
            valueView.setText(value == 1
                              ? getContext().getString(StringIds.male)
                              : getContext().getString(StringIds.female));
        } else {
            valueView.setText(sex == AccountConstant.Sex.MALE
                              ? getContext().getString(StringIds.male)
                              : getContext().getString(StringIds.female));
        }
    }

    public final void bindHeight(int height) {
        String accountHeightText = unitPolicy.getHeightText();
        // In metric regions a positive argument gets the centimeter suffix, so 175 becomes "175"
        // followed by that string. Elsewhere the argument is ignored and the unit settings' height
        // text is shown if non-empty.
        if (RegionUtils.isUnitMetric(getContext())) {
            if (height > 0) {
                valueView.setText(height
                        + getContext().getString(StringIds.centimeters));
            }
        } else {
            if (!TextUtils.isEmpty(accountHeightText)) {
                valueView.setText(accountHeightText);
            }
        }
    }

    public final void bindText(String text) {
        valueView.setText(text);
    }

    public final void bindStepGoal(int value) {
        String target = value > 0 ? String.valueOf(value) : "10000";
        valueView.setText(getContext().getString(
                StringIds.stepGoalFormat, target));
    }

    public final void bindDistanceUnit() {
        String units = RegionUtils.getUnit(getContext());
        String toDisplay = getContext().getString(StringIds.unitMetric);
        // Only the exact string "imperial" selects the imperial label; any other result, including
        // null, shows the metric one.
        if ("imperial".equals(units)) {
            toDisplay = getContext().getString(StringIds.unitImperial);
        }
        valueView.setText(toDisplay);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the repository subscription made in initAttrs so change events stop re-binding
        // this view.
        disposables.clear();
    }

    public final void bindWeight(int weight) {
        String accountWeightText = unitPolicy.getWeightText();
        // Same split as bindHeight. Metric regions format a positive weight through weightFormat,
        // and other regions show the unit settings' weight text.
        if (RegionUtils.isUnitMetric(getContext())) {
            if (weight > 0) {
                valueView.setText(getContext().getString(
                        StringIds.weightFormat, weight));
            }
        } else {
            if (!TextUtils.isEmpty(accountWeightText)) {
                valueView.setText(accountWeightText);
            }
        }
    }

    /**
     * Writes text directly without changing valueType or value, so the next repository change
     * replaces it with the bound value.
     */
    public void setValue(String value) {
        valueView.setText(value);
    }
}
