/*
 * Shows a plug's device details (Wi-Fi signal, model, firmware version and client id) and then
 * asks the server whether newer firmware exists. initView fills the fixed fields from the device
 * item and subscribes to the firmware check on a background scheduler. Each response is cached as
 * JSON, then delivered on the scheduler from SchedulerHolder. When the response has errCode 0 and
 * at least one new version, showFirmwareInfo moves the current version to the left label, puts a
 * red upgrade prompt on the right, and makes the firmware row open the upgrade screen.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.ui.common.upgrade.UpgradeActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import app.core.SchedulerHolder;
import app.core.SmartHomeApi;
import app.core.StorageUtils;
import app.core.StreamUtils;
import app.core.ThreadSchedulers;
import app.core.Logger2;

import rx.functions.Action1;

public class PlugInfoFragment extends BasePlugFragment {
	@BindView(R.id.tv_wifi_signal)
	TextView mWifiSignalTv;
	@BindView(R.id.ll_wifi_signal)
	LinearLayout mWifiSignalLl;
	@BindView(R.id.iv_right_arrow)
	ImageView mSignalArrowIv;
	@BindView(R.id.tv_device_model)
	TextView mDeviceModelTv;
	@BindView(R.id.tv_device_firmware_left)
	TextView mFirmwareLeftTv;
	@BindView(R.id.tv_device_firmware_right)
	TextView mFirmwareRightTv;
	@BindView(R.id.rl_device_firmware)
	RelativeLayout mFirmwareRl;
	@BindView(R.id.tv_device_mac)
	TextView mDeviceMacTv;
	/**
	 * Formatted current version, stored in initView before the firmware request so that
	 * showFirmwareInfo can show it on the left.
	 */
	public String firmwareVersion;

	@Override
	public void initToolbar() {
		setTitleRes(R.string.device_info);
		setStatusBarVisible(true);
		setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
		setBackButtonVisible(false);
		setTitleBarVisible(false);
	}

	public final void openUpgradeActivity(ArrayList<FirmwareResponse.NewVersion> versions) {
		UpgradeActivity.start(this.activity, versions, 0);
	}

	private void onFirmwareClick(ArrayList<FirmwareResponse.NewVersion> versions, View view) {
		openUpgradeActivity(versions);
		trackClick("update_firmware");
	}

	public final void showFirmwareInfo(ArrayList<FirmwareResponse.NewVersion> versions) {
		this.mFirmwareLeftTv.setVisibility(View.VISIBLE);
		this.mFirmwareLeftTv.setText(this.firmwareVersion);
		this.mFirmwareRightTv.setTextColor(getResources().getColor(R.color.color_text_red));
		// Only the first entry appears in the prompt, so callers must pass a non-empty list; the
		// click still passes the whole list on.
		this.mFirmwareRightTv.setText(String.format(getString(R.string.upgrade_to), StreamUtils.formatVersion(versions.get(0).version)));
		this.mFirmwareRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PlugInfoFragment.this.onFirmwareClick(versions, view);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_plug_device_info;
	}

	@Override
	public String getPageName() {
		return "device_info";
	}

	@Override
	public void initView() {
		DeviceItem deviceItem = getDeviceItem();
		Logger2.info("PlugInfoFragment", "Current device : %s", deviceItem);
		// The signal text, its color and the row listener are set only when status is 0. For any
		// other status the row keeps its layout defaults and is not clickable.
		if (deviceItem.state.status == 0) {
			int signal = deviceItem.state.signal;
			// Example: a signal of 60 reads "60%" and, being under 75, is shown in red.
			this.mWifiSignalTv.setText(String.format(Locale.getDefault(), "%d%%", signal));
			// A weak signal is highlighted and opens another page on click.
			if (signal < 75) {
				this.mWifiSignalTv.setTextColor(getResources().getColor(R.color.color_text_red));
				this.mWifiSignalLl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						PlugInfoFragment.this.listener.onPageChanged(20008);
					}
				});
				this.mSignalArrowIv.setVisibility(View.VISIBLE);
			} else {
				// -16777216 is opaque black (0xFF000000). INVISIBLE keeps the arrow's space so
				// the row does not shift, and no click listener is set in this branch.
				this.mWifiSignalTv.setTextColor(-16777216);
				this.mSignalArrowIv.setVisibility(View.INVISIBLE);
			}
		}
		this.mDeviceModelTv.setText(deviceItem.model);
		String version = StreamUtils.formatVersion(deviceItem.version);
		this.firmwareVersion = version;
		this.mFirmwareRightTv.setText(version);
		this.mDeviceMacTv.setText(deviceItem.clientId);
		// doOnNext comes after observeOn, so caching runs on the delivery scheduler. It also runs
		// before onNext checks errCode, so error responses are cached too.
		this.subscriptions.add(SmartHomeApi.getInstance().checkFirmwareVersion(deviceItem.id).subscribeOn(ThreadSchedulers.background()).observeOn(SchedulerHolder.getScheduler()).doOnNext(new Action1<FirmwareResponse>() {
			public void call(FirmwareResponse firmwareResponse) {
				StorageUtils.saveFirmwareCache(new Gson().toJson(firmwareResponse));
			}
		}).subscribe(new rx.Subscriber<FirmwareResponse>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				// Errors are only logged; the right label then keeps the plain current version set
				// above.
				Logger2.error("PlugInfoFragment", "checkDeviceVersion error : ", throwable);
			}

			@Override
			public void onNext(FirmwareResponse firmwareResponse) {
				Logger2.info("PlugInfoFragment", "checkDeviceVersion response : %s", firmwareResponse);
				// When errCode is 0, newVersionList must be non-null for this check; for any other
				// code the list is never read.
				if (firmwareResponse.errCode == 0 && firmwareResponse.newVersionList.size() > 0) {
					PlugInfoFragment.this.showFirmwareInfo(firmwareResponse.newVersionList);
				}
			}
		}));
	}
}
