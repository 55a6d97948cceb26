/*
 * Binds the eight views of the device info page by id from the given root, with
 * findRequiredViewAsType checking each view's type, and releases them on unbind.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugInfoFragment_ViewBinding implements Unbinder {
	public PlugInfoFragment target;

	public PlugInfoFragment_ViewBinding(PlugInfoFragment plugInfoFragment, View view) {
		this.target = plugInfoFragment;
		// All ids come from a single R class here. A view that is missing or has the wrong type
		// throws IllegalStateException while the binding is being constructed, so the fields after
		// it stay unset.
		plugInfoFragment.mWifiSignalTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_wifi_signal, "field 'mWifiSignalTv'", TextView.class);
		plugInfoFragment.mWifiSignalLl = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ll_wifi_signal, "field 'mWifiSignalLl'", LinearLayout.class);
		plugInfoFragment.mSignalArrowIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_right_arrow, "field 'mSignalArrowIv'", ImageView.class);
		plugInfoFragment.mDeviceModelTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_device_model, "field 'mDeviceModelTv'", TextView.class);
		plugInfoFragment.mFirmwareLeftTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_device_firmware_left, "field 'mFirmwareLeftTv'", TextView.class);
		plugInfoFragment.mFirmwareRightTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_device_firmware_right, "field 'mFirmwareRightTv'", TextView.class);
		plugInfoFragment.mFirmwareRl = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_device_firmware, "field 'mFirmwareRl'", RelativeLayout.class);
		plugInfoFragment.mDeviceMacTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_device_mac, "field 'mDeviceMacTv'", TextView.class);
	}

	@Override
	public void unbind() {
		PlugInfoFragment plugInfoFragment = this.target;
		if (plugInfoFragment == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// target is cleared before the fields, so a repeated unbind hits the check above and
		// throws. After unbind, every view field of the fragment is null until a new binding is
		// created.
		this.target = null;
		plugInfoFragment.mWifiSignalTv = null;
		plugInfoFragment.mWifiSignalLl = null;
		plugInfoFragment.mSignalArrowIv = null;
		plugInfoFragment.mDeviceModelTv = null;
		plugInfoFragment.mFirmwareLeftTv = null;
		plugInfoFragment.mFirmwareRightTv = null;
		plugInfoFragment.mFirmwareRl = null;
		plugInfoFragment.mDeviceMacTv = null;
	}
}
