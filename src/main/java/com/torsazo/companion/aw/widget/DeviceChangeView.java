/*
 * A tab-style item with a title and a bottom indicator bar. The title and an integer tag come from
 * XML attributes. setSelectedState switches between a blue highlighted look and a gray one.
 * Callers identify the item through getViewTag.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import app.core.StyleableIds2;

public class DeviceChangeView extends RelativeLayout {
    public Context context;
    public int viewTag;
    public String title;

    public TextView titleView;
    public View bottomView;

    public DeviceChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        final TypedArray a = this.context.obtainStyledAttributes(attrs, StyleableIds2.DeviceChangeView);
        // Attribute index 2 is the title and index 1 the tag, which defaults to 0 when absent.
        this.title = a.getString(2);
        this.viewTag = a.getInt(1, 0);
        a.recycle();
    }

    /**
     * Requires onFinishInflate to have run, since both views are assigned there. Deselecting only
     * makes the bar transparent and leaves its visibility as it was, while selecting forces it
     * visible.
     */
    public void setSelectedState(boolean selectedState) {
        if (selectedState) {
            titleView.setTextColor(getResources().getColor(R.color.device_blue));
            bottomView.setBackgroundColor(getResources().getColor(R.color.device_blue));
            bottomView.setVisibility(VISIBLE);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.device_gray));
            bottomView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Distinguishes items that share one layout, for example to tell which tab was chosen.
     */
    public int getViewTag() {
        return viewTag;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.layout_device_change, this, true);
        titleView = findViewById(R.id.tv_device_title);
        bottomView = findViewById(R.id.tv_device_bottom);
        titleView.setText(title);
    }
}
