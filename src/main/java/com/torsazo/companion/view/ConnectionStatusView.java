/*
 * Inflates a status layout into this frame and keeps references to its connection icons, battery
 * icon, status text and embedded ConnectionToastView. Everything is bound once in the constructor.
 * Nothing here changes those views later, so callers drive them through the public fields.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsazo.android.common.ui.widget.BatteryIconView;

import app.core.IdRes;
import app.core.LayoutIds2;

public class ConnectionStatusView extends FrameLayout {

    public View connectedIcon;
    public View disconnectedIcon;
    public View connectingIcon;
    public BatteryIconView batteryIcon;
    public TextView statusText;
    public ConnectionToastView toastView;

    public ConnectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        // When attaching, inflate returns this frame itself, so the lookups below search the newly
        // inflated children.
        View frameLayout = LayoutInflater.from(getContext())
                .inflate(LayoutIds2.connectionStatusView, this, true);
        connectedIcon = frameLayout.findViewById(IdRes.connectedNearbyStatus);
        disconnectedIcon = frameLayout.findViewById(IdRes.statusMessage);
        connectingIcon = frameLayout.findViewById(IdRes.connectedCloudStatus);
        batteryIcon = (BatteryIconView) frameLayout.findViewById(IdRes.batteryIcon);
        statusText = (TextView) frameLayout.findViewById(IdRes.batteryText);
        toastView = (ConnectionToastView) frameLayout.findViewById(IdRes.connectionToast);

        // Setting a click listener makes the toast clickable, so taps stop at it instead of
        // reaching views beneath.
        toastView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is ever registered, so a tap on the toast does nothing.
            }
        });
    }

    public static interface ConnectionListener {
    }
}
