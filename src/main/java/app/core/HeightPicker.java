/*
 * Lets the user pick a height in feet and inches and reports it only when it changed.
 * onViewCreated finds both pickers, fixes the unit policy to imperial and calls setupPickers,
 * which sets the ranges, labels and starting values. onConfirm joins the picks through the same
 * unitPolicy, then either saves and passes the updated user info to the callback, or passes null.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;

import com.torsazo.companion.base.ui.view.numberpicker.NumberPicker;
import com.torsazo.companion.unit.UnitPolicy;
import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.wear.util.UnitsUtility;

public class HeightPicker extends BasePickerDialog {

    public NumberPicker inchPicker;
    public NumberPicker feetPicker;

    public HeightPicker(PickerHost context, int defaultValue) {
        super(context, defaultValue);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds2.heightPicker;
    }

    @Override
    public int getTitleId() {
        return StringIds.height;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        feetPicker = (NumberPicker) view.findViewById(ViewIds.feet);
        inchPicker = (NumberPicker) view.findViewById(ViewIds.inch);

        // The policy is imperial whatever the user's setting, and onConfirm reads this same field,
        // so onViewCreated must run before any confirm.
        unitPolicy = UnitPolicy.forUnit(UnitPolicy.UNIT.IMPERIAL);
        setupPickers(unitPolicy);
    }

    @Override
    public void onConfirm(View view) {
        int curFeet = feetPicker.getValue();
        int curInch = inchPicker.getValue();

        String height = unitPolicy.toHeightString(curFeet, curInch);

        // The comparison is on the formatted string, so an unchanged pick saves nothing and the
        // callback gets null.
        if (!height.equals(ClipboardUtil.getHeight())) {
            saveMetric(DataType.InfoHeight, UnitsUtility.inch2Cm(curFeet, curInch));

            UserInfo2 info = ClipboardUtil.getUserInfo();
            info.height = height;

            if (listener != null) {
                if (!TextUtils.isEmpty(height)) {
                    // The int cast drops any fraction, so a string such as "5.9" reaches the
                    // listener as 5.
                    float fHeight = Float.parseFloat(height);
                    listener.onValueChanged(4, (int)fHeight);
                }
            }

            callback.onResult(info);
        } else {
            callback.onResult(null);
        }
    }

    public void setupPickers(UnitConverter unitPolicy) {
        // The label index is feet minus 2: 2 gives "2'" at index 0 and 7 gives "7'" at index 5.
        final String[] feetStr = new String[6];
        for (int index = 2; index <= 7; index++) {
            feetStr[index - 2] = index + "'";
        }

        final String[] inchStr = new String[12];
        for (int index = 0; index <= 11; index++) {
            inchStr[index - 0] = index + "''";
        }

        // A currentValue of -1 means no default was given, so the stored height string is split
        // instead. The result holds feet at index 0 and inches at index 1.
        int[] feetAndInches = unitPolicy.splitHeight(currentValue != -1 ? String.valueOf(currentValue) : ClipboardUtil.getHeight());
        int curFeet = feetAndInches[0];
        int curInch = feetAndInches[1];

        feetPicker.setPickerDividerColor(context.getResources().getColor(ColorIds.pickerDivider));
        inchPicker.setPickerDividerColor(context.getResources().getColor(ColorIds.pickerDivider));

        // Keep these ranges matching the label arrays: 6 feet labels for 2–7 and 12 inch labels
        // for 0–11.
        feetPicker.setMaxValue(7);
        feetPicker.setMinValue(2);
        inchPicker.setMaxValue(11);
        inchPicker.setMinValue(0);
        feetPicker.setValue(curFeet);
        inchPicker.setValue(curInch);
        feetPicker.setDisplayedValues(feetStr);
        inchPicker.setDisplayedValues(inchStr);
    }
}
