package com.torsazo.companion.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsazo.companion.R;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;

/**
 * The health entry of a care list row (DeviceListAdapter): it keeps the row's device; a click
 * opens the app's health screen (HealthCenterActivity).
 */
public class WearableHealthProView extends AppCompatTextView {

    public TicCareDeviceInfo ticcareDeviceInfo;

    public WearableHealthProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.ticcare_health);
    }

    public void setTiccareDeviceInfo(TicCareDeviceInfo info) {
        ticcareDeviceInfo = info;
    }

    public void handleClick() {
        getContext().startActivity(new Intent(getContext(), HealthCenterActivity.class));
    }
}
