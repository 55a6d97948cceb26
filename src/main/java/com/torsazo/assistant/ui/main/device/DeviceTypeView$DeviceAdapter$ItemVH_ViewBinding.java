/*
 * ButterKnife binding helper for the item view holder; its constructor looks up the required
 * ImageView with id imag in the source view passed to it.
 */
package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class DeviceTypeView$DeviceAdapter$ItemVH_ViewBinding implements Unbinder {
    public DeviceTypeView$DeviceAdapter$ItemVH_ViewBinding(DeviceTypeView$DeviceAdapter$ItemVH target, View source) {
        // The description string is what ButterKnife reports, as field img, when this lookup
        // fails.
        ImageView image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imag, "field 'img'", ImageView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
