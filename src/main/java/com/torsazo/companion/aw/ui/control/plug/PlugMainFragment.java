/*
 * Controls a plug's power from its main page. The toggle image reflects the device's power state,
 * and a tap sends the opposite state. startControl looks for the device on the local network
 * through NsdScanner. When that yields no URL, it sends the command through the cloud API instead.
 * Both paths wrap their reply in a PenSyncInfo whose count marks the source: 1 for cloud and 0 for
 * local. The toggle flips when the request is subscribed, and the reply handlers write the
 * confirmed state into the shared device item or redraw from it. A local broadcast receiver,
 * registered in initView and removed in onDestroyView, applies pushed state updates.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import app.core.LocalBroadcastHelper;
import app.core.CloudControlResponse;
import app.core.NsdScanner;
import app.core.NsdControlResponse;
import app.core.NsdControlRequest;
import app.core.SchedulerHolder;
import app.core.SmartDeviceUtils;
import app.core.LocalPlugApi;
import app.core.SmartHomeApi;
import app.core.StreamUtils;
import app.core.PenSyncInfo;
import app.core.ThreadSchedulers;
import app.core.CloudControlRequest;
import app.core.Logger2;
import app.core.DisplayUtils;
import app.core.PlugPayload;
import app.core.SyncStatePush;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class PlugMainFragment extends BasePlugFragment {
	@BindView(R.id.cb_plug)
	ImageView mDeviceStatusIv;
	@BindView(R.id.tv_plug_power_status)
	TextView mPowerStatusTv;
	@BindView(R.id.iv_plug_timer)
	FloatingActionButton mTimerFab;
	/**
	 * Set in initToolbar from getDeviceItem. refreshPowerStatus and both control paths dereference
	 * it, so it must be set before initView runs.
	 */
	public DeviceItem device;
	/**
	 * Replaces the device's whole state object with the one from a pushed "sync_state" payload and
	 * redraws the toggle. A payload that fails to decode or parse is logged, and the old state is
	 * kept.
	 */
	public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals("sync_state", intent.getAction())) {
				String payload = intent.getStringExtra("payload");
				if (!TextUtils.isEmpty(payload)) {
					try {
						// Flag 0 is Base64.DEFAULT, and the decoded bytes are turned into text
						// with the platform charset before Gson parses them as SyncStatePush.
						getFragmentDevice(PlugMainFragment.this).state = new Gson().fromJson(new String(Base64.decode(payload, 0)), SyncStatePush.class).state;
						refreshPowerStateOf(PlugMainFragment.this);
					} catch (Exception e) {
						Logger2.error("PlugMainFragment", "parse push payload error : ", e);
					}
				}
			}
		}
	};

	@Override
	public void initToolbar() {
		this.device = getDeviceItem();
		setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
		setBackButtonVisible(true);
		setTitleBarBackground(SmartDeviceUtils.getIconRes(this.device.displayType));
		setTitleText(this.device.name);
		setTitleColor(getResources().getColor(R.color.color_text_grey));
		setTitleBarVisible(true);
		setMenuResource(R.drawable.ic_device_setting);
		setRightButton(false, null, null);
		setRightClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PlugMainFragment.this.onSettingsClick(view);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_plug_main;
	}

	@Override
	public String getPageName() {
		return "plug_control";
	}

	@Override
	public void initView() {
		refreshPowerStatus();
		this.mDeviceStatusIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PlugMainFragment.this.onPowerClick(view);
			}
		});
		this.mTimerFab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				PlugMainFragment.this.onTimerClick(view);
			}
		});
		// A registration happens on every initView. The matching unregister is in onDestroyView,
		// so the two must stay paired when lifecycle code changes.
		LocalBroadcastHelper.getInstance(App.getInstance()).registerReceiver(this.syncReceiver, new IntentFilter("sync_state"));
	}

	public final void togglePowerState() {
		// The old selected value is read before the flip: a selected toggle becomes unselected,
		// and the label then reads off.
		boolean isSelected = this.mDeviceStatusIv.isSelected();
		this.mDeviceStatusIv.setSelected(!isSelected);
		this.mPowerStatusTv.setText(isSelected ? R.string.off : R.string.on);
	}

	public final void refreshPowerStatus() {
		boolean isOn = false;
		// The toggle shows on only when status is 0 and powerState is 1. Example: status 1 with
		// powerState 1 still shows off.
		if (this.device.state.status == 0 && this.device.state.powerState == 1) {
			isOn = true;
		}
		this.mDeviceStatusIv.setSelected(isOn);
		this.mPowerStatusTv.setText(isOn ? R.string.on : R.string.off);
	}

	public static DeviceItem getFragmentDevice(PlugMainFragment plugMainFragment) {
		return plugMainFragment.device;
	}

	public static Observable cloudResultObservable(CloudControlResponse response) {
		PenSyncInfo penSyncInfo = new PenSyncInfo();
		// count 1 marks a cloud reply, kept in header; dispatchControlResult relies on this value.
		penSyncInfo.count = 1;
		penSyncInfo.header = response;
		return Observable.just(penSyncInfo);
	}

	public static Observable nsdResultObservable(NsdControlResponse response) {
		PenSyncInfo penSyncInfo = new PenSyncInfo();
		// count 0 marks a local reply, kept in payload.
		penSyncInfo.count = 0;
		penSyncInfo.payload = response;
		return Observable.just(penSyncInfo);
	}

	public static String onNsdScanError(Throwable throwable) {
		Logger2.error("PlugMainFragment", "onNsdScan Error : ", throwable);
		// Returning null turns any scan failure into an empty URL, which the flatMap in
		// startControl sends to the cloud path.
		return null;
	}

	public static void refreshPowerStateOf(PlugMainFragment plugMainFragment) {
		plugMainFragment.refreshPowerStatus();
	}

	// Tries the local NSD channel first and falls back to the cloud when no channel is found in time.
	public final void startControl() {
		// A scan that errors, or produces no item within 500 ms, becomes a null URL through
		// onErrorReturn and goes to the cloud. The 10 s timeout sits before the flatMap, so it
		// watches only the scan stage, and its TimeoutException reaches onControlError.
		this.subscriptions.add(NsdScanner.getInstance().scan(StreamUtils.getServiceName(this.device)).timeout(500, TimeUnit.MILLISECONDS).onErrorReturn(new Func1() {
			public final Object call(Object obj) {
				return PlugMainFragment.onNsdScanError((Throwable) obj);
			}
		}).timeout(10000, TimeUnit.MILLISECONDS).flatMap(new Func1<String, Observable<PenSyncInfo>>() {
			public Observable<PenSyncInfo> call(String url) {
				if (TextUtils.isEmpty(url)) {
					Logger2.debug("PlugMainFragment", "NSDService not found or timeout.");
					return PlugMainFragment.this.controlThroughIot(PlugMainFragment.this.device);
				}
				Logger2.info("PlugMainFragment", "success to connect nsd channel : %s", url);
				return PlugMainFragment.this.controlThroughNsd(url, PlugMainFragment.this.device);
			}
		}).subscribeOn(ThreadSchedulers.background()).observeOn(SchedulerHolder.getScheduler()).doOnSubscribe(new Action0() {
			public void call() {
				PlugMainFragment.this.togglePowerState();
			}
		}).subscribe(new Action1<PenSyncInfo>() {
			public void call(PenSyncInfo penSyncInfo) {
				PlugMainFragment.this.dispatchControlResult(penSyncInfo);
			}
		}, new Action1<Throwable>() {
			public void call(Throwable throwable) {
				PlugMainFragment.this.onControlError(throwable);
			}
		}));
	}

	private void onPowerClick(View view) {
		// The view stays disabled for 1000 ms, so a second tap in that window starts no
		// overlapping command.
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			public void run() {
				view.setEnabled(true);
			}
		}, 1000);
		startControl();
		trackClick("operate_plug");
	}

	private void onTimerClick(View view) {
		this.listener.onPageChanged(20005);
		trackClick("timer");
	}

	private void onSettingsClick(View view) {
		this.listener.onPageChanged(20001);
		trackClick("device_control_settings");
	}

	public final Observable<PenSyncInfo> controlThroughIot(DeviceItem deviceItem) {
		CloudControlRequest request = new CloudControlRequest();
		request.id = deviceItem.id;
		Action action = new Action();
		request.action = action;
		// The requested state is the inverse of the stored powerState: 1 sends 0, and any other
		// value sends 1.
		if (deviceItem.state.powerState == 1) {
			action.powerState = 0;
		} else {
			action.powerState = 1;
		}
		Logger2.info("PlugMainFragment", "controlDeviceThroughIot : %s", request);
		return SmartHomeApi.getInstance().controlDevice(request).flatMap(new Func1<CloudControlResponse, Observable<PenSyncInfo>>() {
			public Observable<PenSyncInfo> call(CloudControlResponse response) {
				return PlugMainFragment.cloudResultObservable(response);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastHelper.getInstance(this.context).unregisterReceiver(this.syncReceiver);
	}

	public final Observable<PenSyncInfo> controlThroughNsd(String url, DeviceItem deviceItem) {
		NsdControlRequest request = new NsdControlRequest();
		PlugPayload payload = new PlugPayload();
		if (deviceItem.state.powerState == 1) {
			payload.powerState = 0;
		} else {
			payload.powerState = 1;
		}
		payload.deviceModel = deviceItem.model;
		payload.deviceType = deviceItem.type;
		// Same inversion as the cloud path. The payload also carries model and type, and it
		// travels as a JSON string inside the request.
		request.payload = new Gson().toJson(payload);
		request.clientId = deviceItem.clientId;
		Logger2.info("PlugMainFragment", "controlDeviceThroughNsd : %s", request);
		// The scanned URL is joined to "control" with no separator added.
		return LocalPlugApi.getInstance().requestPairing(url + "control", request).flatMap(new Func1<NsdControlResponse, Observable<PenSyncInfo>>() {
			public Observable<PenSyncInfo> call(NsdControlResponse response) {
				return PlugMainFragment.nsdResultObservable(response);
			}
		});
	}

	private void dispatchControlResult(PenSyncInfo penSyncInfo) {
		// Only cloudResultObservable sets count to 1; any other value is handled as a local reply.
		if (penSyncInfo.count == 1) {
			handleCloudResponse(penSyncInfo);
		} else {
			handleNsdResponse(penSyncInfo);
		}
	}

	private void onControlError(Throwable throwable) {
		// Redrawing from the device state undoes the flip made at subscription, because the stored
		// state was not changed.
		DisplayUtils.showToast(App.getInstance().getString(R.string.warning_failure));
		refreshPowerStatus();
		Logger2.error("PlugMainFragment", "onControlExecuteError : ", throwable);
	}

	public final void handleCloudResponse(PenSyncInfo penSyncInfo) {
		CloudControlResponse response = penSyncInfo.header;
		int errCode = response.errCode;
		Logger2.info("PlugMainFragment", "onCloudResponse : %s", response);
		// 1001 broadcasts a token-invalid action and redraws. 0 stores the reply's power state
		// without redrawing, because the toggle already flipped. 1003 sets status to 1 and warns.
		// Any other code copies the reply's status, warns, and redraws.
		if (errCode == 1001) {
			LocalBroadcastHelper.getInstance(App.getInstance()).sendBroadcast(new Intent("action.TOKEN_INVALID"));
			refreshPowerStatus();
		} else if (errCode == 0) {
			this.device.state.status = 0;
			this.device.state.powerState = response.state.powerState;
		} else if (errCode == 1003) {
			this.device.state.status = 1;
			DisplayUtils.showToast(App.getInstance().getString(R.string.warning_offline));
			refreshPowerStatus();
		} else {
			this.device.state.status = response.state.status;
			DisplayUtils.showToast(App.getInstance().getString(R.string.warning_failure));
			refreshPowerStatus();
		}
	}

	public final void handleNsdResponse(PenSyncInfo penSyncInfo) {
		PlugPayload payload = penSyncInfo.payload.payload;
		Logger2.info("PlugMainFragment", "onNsdResponse : %s", payload);
		// Every local reply's statusCode becomes the device status. Only 0 takes the new power
		// state; any other code redraws from the old one.
		this.device.state.status = payload.statusCode;
		if (payload.statusCode == 0) {
			this.device.state.powerState = payload.powerState;
		} else {
			refreshPowerStatus();
		}
	}
}
