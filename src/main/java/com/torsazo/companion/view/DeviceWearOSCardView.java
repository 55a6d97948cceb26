/*
 * Simple card that inflates its layout into this frame in the constructor, binds a name and a
 * status text view, and lets callers set both strings directly.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.IdRes;
import app.core.LayoutIds2;

public class DeviceWearOSCardView extends FrameLayout {
    public TextView nameText;
    public TextView statusText;

    public DeviceWearOSCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews(){
        View view = LayoutInflater.from(getContext())
                .inflate(LayoutIds2.deviceWearOsCard, this, true);
        // Views are bound only once here, so both setters need the layout to contain these two
        // ids.
        nameText = (TextView) view.findViewById(IdRes.deviceName);
        statusText = (TextView) view.findViewById(IdRes.deviceStatus);
    }

    public void setDeviceName(String deviceName){
        nameText.setText(deviceName);
    }

    public void setDeviceStatus(String status){
        statusText.setText(status);
    }
}
