/*
 * Shows a metric height picker whose positions are offsets from a base height up to 220. On
 * confirm it turns the position back into a height, saves it if it changed, and reports it to the
 * listener and callback. onViewCreated must run before onConfirm because it sets picker and
 * unitConverter.
 */
package app.core;

import android.view.View;

import com.torsazo.companion.base.ui.view.numberpicker.NumberPicker;
import com.torsazo.companion.unit.UnitPolicy;
import com.torsazo.health.common.data.pojo.DataType;

public class HeightPickerDialog extends BasePickerDialog {
    public NumberPicker picker;

    public HeightPickerDialog(PickerHost dialog, int initHeight) {
        super(dialog, initHeight);
    }

    @Override
    public int getTitleId() {
        return StringIds.height_title;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        picker = view.findViewById(ViewIds.height_picker);
        unitConverter = UnitPolicy.forUnit(UnitPolicy.UNIT.METRIC);
        setupPicker(unitConverter);
    }

    @Override
    public void onConfirm(View view) {
        // The converter's minimum is the base, as in setupPicker.
        // The base is capped at 90, as in setupPicker.
        int min = unitConverter.getMinValues()[0];
        if (min > 90) {
            min = 90;
        }
        // Adds the base back to the picker index: an index of 125 with base 50 gives 175.
        int height = min + picker.getValue();
        // Only a height that differs from the stored profile is saved and returned; an unchanged
        // value sends null to the callback.
        if (height != unitConverter.toValues(ClipboardUtil.getProfile())[0]) {
            UserInfo2 healthInfo = ClipboardUtil.getUserInfo();
            saveMetric(DataType.InfoHeight, height);
            healthInfo.height = String.valueOf(height);
            currentValue = height;
            if (listener != null) {
                listener.onValueChanged(4, height);
            }

            callback.onResult(healthInfo);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * The base is the converter's minimum capped at 90, so the list never starts above 90.
     */
    public void setupPicker(UnitConverter vitalHandler) {
        int minHeight = vitalHandler.getMinValues()[0];
        if (minHeight > 90) {
            minHeight = 90;
        }

        String unit = picker.getContext().getString(StringIds.height_unit);
        // One label per whole value from the base to 220 inclusive: a base of 50 gives 171
        // entries, each the number followed by the unit text.
        String[] vals = new String[1 + 220 - minHeight];
        for (int i = minHeight; i <= 220; i++) {
            vals[i - minHeight] = i + unit;
        }

        int[] height = vitalHandler.toValues(ClipboardUtil.getProfile());
        picker.setMaxValue(220 - minHeight);
        picker.setMinValue(0);
        // The stored height is turned into a picker index by subtracting the base, so 175 with
        // base 50 selects index 125.
        picker.setValue(height[0] - minHeight);
        picker.setDisplayedValues(vals);
        picker.setPickerDividerColor(context.getResources().getColor(ColorIds.picker_divider));
    }
}
