/*
 * Toast-like frame that inflates its own layout once its XML children are inflated, then binds a
 * title text and a message text view.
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

public class ConnectionToastView extends FrameLayout {
    public TextView titleText;
    public TextView messageText;

    public ConnectionToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindViews() {
        // Lookups start at the root of the whole view hierarchy, not at this view, so they return
        // the first matching id anywhere in that tree.
        View rootView = getRootView();
        titleText = (TextView) rootView.findViewById(IdRes.connectedNearbyStatus);
        messageText = (TextView) rootView.findViewById(IdRes.statusMessage);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(LayoutIds2.connectionToastView, this, true);
        bindViews();
    }
}
