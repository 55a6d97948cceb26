/*
 * Inflates a watch card layout into itself at construction and keeps references to its parts. Only
 * the device image and name have setters, while the other parts are public fields that callers
 * update directly.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.android.common.ui.widget.BatteryIconView;

import app.core.IdRes;
import app.core.LayoutIds;

public class McuDeviceWatchCardView extends FrameLayout {
    public View iconView;
    public View cardBackgroundView;
    public View dividerView;
    public BatteryIconView batteryIcon;
    public TextView batteryTextView;
    public TextView nameView;
    public ImageView deviceImage;

    public McuDeviceWatchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view makes inflate return this view, so every lookup searches the
        // card's own hierarchy; an id not found there leaves its field null.
        View root = inflater.inflate(LayoutIds.mcuDeviceWatchCard, this, true);
        iconView = root.findViewById(IdRes.cardIcon);
        cardBackgroundView = root.findViewById(IdRes.cardBackground);
        dividerView = root.findViewById(IdRes.dividerView);
        // The casts require the layout to use these view types at these ids.
        batteryIcon = (BatteryIconView) root.findViewById(IdRes.batteryIcon);
        batteryTextView = (TextView) root.findViewById(IdRes.batteryText);
        nameView = (TextView) root.findViewById(IdRes.nameText);
        deviceImage = (ImageView) root.findViewById(IdRes.deviceImage);
    }

    public void setDeviceImage(int resource) {
        deviceImage.setImageResource(resource);
    }

    public void setDeviceName (String name) {
        nameView.setText(name);
    }
}
