/*
 * Weight page of the health wizard: a number picker with 421 entries, 30 to 450 in kg or lbs
 * depending on the region's unit setting. Each onResume rebuilds the picker and registers the page
 * as a data-change listener of the host activity, and onPause unregisters it. Next turns the
 * picked index back into a whole weight, converts it with the active UnitConverter, reports it to
 * the host as type 1 and advances. Back asks the host for the previous page.
 */
package com.torsazo.companion.profile.healthcomplete;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.base.ui.view.numberpicker.NumberPicker;
import com.torsazo.companion.unit.UnitPolicy;

import app.core.HealthInfoCallback;
import app.core.IdRes;
import app.core.LayoutIds2;
import app.core.RegionUtils;
import app.core.StringIds;
import app.core.StyleIds;
import app.core.UnitConverter;

public class WeightPickerFragment extends Fragment implements View.OnClickListener, HealthInfoCompleteActivity.DataChangeListener {
    /**
     * Set in onAttach only if the activity implements HealthInfoCallback; while null, both buttons
     * do nothing.
     */
    public HealthInfoCallback host;
    public ImageView backButton;
    public TextView titleView;
    public NumberPicker picker;
    /**
     * Allocated in onCreateView with 421 slots, one per whole value from 30 to 450.
     */
    public String[] displayedValues;
    public UnitConverter unitConverter;

    /**
     * Needs picker and displayedValues from onCreateView. The start index is the converter's
     * picker value for "70" minus 30; for example, a returned 70 selects index 40, which shows
     * "70kg".
     */
    public final void initView() {
        String unitDescription;
        if (RegionUtils.isUnitMetric(getActivity())) {
            this.unitConverter = UnitPolicy.getConverter(UnitPolicy.UNIT.METRIC);
            unitDescription = "kg";
        } else {
            this.unitConverter = UnitPolicy.getConverter(UnitPolicy.UNIT.IMPERIAL);
            unitDescription = "lbs";
        }
        // Picker entries cover 30 to 450 in the current unit
        for (int i = 30; i <= 450; i++) {
            // Offsets by 30 so that 30 lands at index 0 and 450 at index 420.
            this.displayedValues[i - 30] = i + unitDescription;
        }
        int converterValue = this.unitConverter.toPickerValue("70");
        this.picker.setMinValue(0);
        this.picker.setMaxValue(420);
        this.picker.setValue(converterValue - 30);
        this.picker.setDisplayedValues(this.displayedValues);
        this.picker.setPickerDividerColor(-7829368);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if ((activity instanceof HealthInfoCallback)) {
            this.host = ((HealthInfoCallback) activity);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.btn_next) {
            // Index plus 30 gives the weight in the shown unit; for example, index 40 gives 70.
            int weight = Integer.parseInt(String.valueOf(picker.getValue())) + 30;
            String weightDisplayValue = String.valueOf(weight);
            if (this.host != null) {
                // Type 1 makes the activity store the weight and set dataChanged.
                host.onInfoSelected(1, unitConverter.toStoredValue(weightDisplayValue));
                host.next();
            }
        } else if (id == IdRes.iv_back) {
            if (this.host != null) {
                this.host.previous();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), StyleIds.picker_theme)).inflate(LayoutIds2.fragment_weight_picker, null);
        this.backButton = ((ImageView) view.findViewById(IdRes.iv_back));
        this.titleView = ((TextView) view.findViewById(IdRes.tv_page_title));
        this.titleView.setText(getResources().getString(StringIds.weight_title));
        this.titleView.setTextSize(20.0F);
        this.backButton.setOnClickListener(this);
        this.picker = ((NumberPicker) view.findViewById(IdRes.number_picker));
        this.displayedValues = new String[421];
        view.findViewById(IdRes.btn_next).setOnClickListener(this);
        // Starts dimmed; the activity raises it to full alpha when this page becomes current.
        view.setAlpha(0.3F);
        return view;
    }

    /**
     * Stops listening while paused, matching the registration in onResume; the cast requires the
     * host to be HealthInfoCompleteActivity.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((HealthInfoCompleteActivity) getActivity()).removeListener(this);
    }

    /**
     * Rebuilds the picker on every resume, which resets the selection to the start value.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
        ((HealthInfoCompleteActivity) getActivity()).addListener(this);
    }

    /**
     * Ignores the key and rebuilds the picker, which re-reads the unit and resets the selection.
     */
    @Override
    public void onDataChanged(String value) {
        initView();
    }
}
