/*
 * A card view that inflates its layout into itself, holds the name, status and icon views from it,
 * and fills them on request. The constructor inflates and looks up the views, so the setters and
 * loadIcon can be used as soon as the view exists.
 */
package com.torsazo.ticcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.Logger3;
import app.core.ViewIds;

public class DeviceTicCareCardView extends FrameLayout {
    public ImageView iconImageView;
    public TextView statusTextView;
    public TextView nameTextView;

    public DeviceTicCareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext())
                                  .inflate(LayoutIds.deviceTicCareCard, this, true);
        Logger3.info("minos", " DeviceTicCareCardView initView ");
        nameTextView = view.findViewById(ViewIds.deviceName);
        statusTextView = view.findViewById(ViewIds.deviceStatus);
        iconImageView = view.findViewById(ViewIds.deviceIcon);

    }

    public void loadIcon(Context context, String imageUri) {

        // Glide ties the load to the given context, shows the placeholder while loading and the
        // error drawable on failure, and crops the bitmap to a circle.
        Glide.with(context)
                                   .load(imageUri)
                                   .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                   .placeholder(DrawableIds.devicePlaceholder)
                                   .error(DrawableIds.deviceError)
                                   .into(iconImageView);
    }


    public void setDeviceName(String name) {
        nameTextView.setText(name);
    }

    public void setDeviceStatus(String status) {

        statusTextView.setText(status);
    }
}
