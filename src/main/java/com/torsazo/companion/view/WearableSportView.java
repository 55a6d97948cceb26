package com.torsazo.companion.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsazo.companion.R;
import com.torsazo.health.companion.HealthMonthSportActivity;
import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;

/**
 * The sport entry of a care list row (DeviceListAdapter): it keeps the row's device; a click
 * opens the app's sport screen (HealthMonthSportActivity).
 */
public class WearableSportView extends AppCompatTextView {

    public TicCareDeviceInfo ticcareDeviceInfo;

    public WearableSportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.ticcare_sport);
    }

    public void setTiccareDeviceInfo(TicCareDeviceInfo info) {
        ticcareDeviceInfo = info;
    }

    public void handleClick() {
        getContext().startActivity(new Intent(getContext(), HealthMonthSportActivity.class));
    }
}
