/*
 * ButterKnife binding helper for DeviceCardPopupWindow; its constructor looks up the required
 * ImageView with id image inside the source view passed to it.
 */
package com.torsazo.assistant.ui.main.device;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.baidu.R;


public class DeviceCardPopupWindow_ViewBinding implements Unbinder {
    public DeviceCardPopupWindow_ViewBinding(DeviceCardPopupWindow target, View source) {
        // ButterKnife fails with an exception naming field mImage if that view is absent or is not
        // an ImageView.
        ImageView image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
