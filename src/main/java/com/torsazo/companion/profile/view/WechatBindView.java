/*
 * A bind row based on HealthDataBindView; its overrides only call through to the parent, and its
 * one addition passes a click handler to the parent's root click listener.
 */
package com.torsazo.companion.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.companion.view.HealthDataBindView;

public class WechatBindView extends HealthDataBindView {
    public WechatBindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAttrs(AttributeSet attrs, int defStyleAttr) {
        super.initAttrs(attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /** A tap on the row starts binding. */
    public void setOnBindClickListener(View.OnClickListener listener) {
        setRootClickListener(listener);
    }

}
