/*
 * Shows one band device's name, connection status and battery level, and opens the device's detail
 * screens, for the address passed in the fragment arguments. Once the view exists, initData
 * subscribes to three view-model streams. Connection flags update connectionState, device-info
 * results are cached in deviceState and drawn by refreshDevice, and connect-state codes set the
 * status text and battery visibility. The settings, notification and alarm entries go through
 * checkConnected, which shows a toast instead of opening a screen when not connected; the health
 * and other entries open without that check.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.ticwear.wristband.ui.main.BandMainHealthActivity;
import com.torsazo.ticwear.wristband.ui.settings.alarm.AlarmListActivity;
import com.torsazo.ticwear.wristband.ui.settings.notification.BandNotificationActivity;
import com.torsazo.ticwear.wristband.ui.settings.other.OtherActivity;
import com.torsazo.ticwear.wristband.ui.settings.pref.PrefSettingsActivity;

public class BandFragment extends Fragment {

    public TextView deviceNameView;

    public TextView statusView;

    public ImageView iconView;

    public TextView batteryTextView;

    public BatteryIconView batteryIcon;

    // 蓝牙连接状态：1 表示已连接，3 表示未连接
    public int connectionState = 3;

    public String macAddress;

    // 手表电量
    public int batteryLevel;
    // 蓝牙名称
    public String deviceName;

    /**
     * Holds the last non-null device-info result; it stays null until the first one arrives, and
     * until then refreshDevice does nothing.
     */
    public DeviceInfoResult deviceState;

    /**
     * Created once per fragment instance, so the same view model outlives view re-creation and
     * gathers the subscriptions added by each initData call.
     */
    public final BandViewModel viewModel = new BandViewModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here or this throws NullPointerException; macAddress
        // stays null if the key is absent.
        macAddress = getArguments().getString("mac_address");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_band, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with initData in onViewCreated: each created view adds subscriptions, and each
        // destroyed view calls onCleared on the same view model.
        viewModel.onCleared();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Seeds connectionState synchronously so that the gated entries respond correctly before
        // the first observed event; for example, a true result stores 1.
        connectionState = toConnectionState(viewModel.isConnected(macAddress));
        super.onViewCreated(view, savedInstanceState);
        deviceNameView = view.findViewById(ViewIds.device_name);
        statusView = view.findViewById(ViewIds.status);
        iconView = view.findViewById(ViewIds.icon);
        batteryTextView = view.findViewById(ViewIds.battery_text);
        batteryIcon = view.findViewById(ViewIds.battery_icon);

        deviceNameView.setOnClickListener(this::onHealthClick);
        view.findViewById(ViewIds.settings_entry).setOnClickListener(this::onSettingsClick);
        view.findViewById(ViewIds.notification_entry).setOnClickListener(this::onNotificationClick);
        view.findViewById(ViewIds.alarm_entry).setOnClickListener(this::onAlarmClick);
        view.findViewById(ViewIds.other_entry).setOnClickListener(this::onOtherClick);

        // Must run after the findViewById lookups, because the subscriber callbacks write to those
        // view fields.
        initData();
    }

    private void onHealthClick(View view) {
        openHealthPage();
    }

    private void onSettingsClick(View view) {
        if (!checkConnected()) {
            return;
        }
        PrefSettingsActivity.launch(getActivity(), macAddress);
    }

    private void onNotificationClick(View view) {
        if (!checkConnected()) {
            return;
        }
        BandNotificationActivity.start(getActivity(), macAddress);
    }

    private void onAlarmClick(View view) {
        if (!checkConnected()) {
            return;
        }
        AlarmListActivity.start(getActivity(), macAddress);
    }

    private void onOtherClick(View view) {
        OtherActivity.start(getActivity(), macAddress);
    }

    /**
     * true maps to 1 and false maps to 3, matching the codes stored in connectionState.
     */
    public final int toConnectionState(boolean connected) {
        return connected ? 1 : 3;
    }

    public final boolean isConnected() {
        return connectionState == 1;
    }

    /**
     * When connectionState is anything but 1, shows a short disconnected toast and returns false
     * so the caller skips opening its screen.
     */
    public boolean checkConnected() {
        if (isConnected()) {
            return true;
        }
        Toast.makeText(getActivity(), BandStringIds.status_disconnected, Toast.LENGTH_SHORT).show();
        return false;
    }

    public void openHealthPage() {
        BandMainHealthActivity.start(getActivity(), macAddress);
    }

    public final void initData() {
        // Every stream is moved onto SchedulerHolder's scheduler before its callback runs, and
        // each resulting subscription is handed to the view model.
        viewModel.addSubscription(viewModel.observeConnected(macAddress).observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::updateConnectionState, BandFragment::logStateError));
        viewModel.addSubscription(viewModel.observeDeviceInfo(macAddress).observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::setDeviceState, BandFragment::logStateError));
        // Errors on the connect-state stream are dropped silently, while errors on the other two
        // streams are logged.
        viewModel.addSubscription(viewModel.observeConnectState(macAddress).observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::updateStatus, BandFragment::ignoreError));
    }

    public static void ignoreError(Throwable error) {
        // no-op
    }

    public static void logStateError(Throwable throwable) {
        Logger2.e("BandFragment", "Get state failure", throwable);
    }

    private void updateConnectionState(Boolean connected) {
        connectionState = toConnectionState(connected);
        // Redraws the device details after each change, although refreshDevice returns early until
        // device info has been received.
        refreshDevice();
    }

    @SuppressLint("SwitchIntDef")
    public final void updateStatus(ConnectStateInfo connectStateInfo) {
        // These stateCode values are separate from connectionState's 1/3 codes. Code 3 shows
        // connected, 2 shows connecting and 0 shows checked, and all three keep the battery
        // widgets visible. Any other code, such as 1, hides the battery text and icon and shows
        // disconnected.
        switch (connectStateInfo.stateCode) {
            case 3:
                batteryTextView.setVisibility(View.VISIBLE);
                batteryIcon.setVisibility(View.VISIBLE);
                statusView.setText(BandStringIds.status_connected);
                break;
            case 2:
                batteryTextView.setVisibility(View.VISIBLE);
                batteryIcon.setVisibility(View.VISIBLE);
                statusView.setText(BandStringIds.status_connecting);
                break;
            case 0:
                batteryTextView.setVisibility(View.VISIBLE);
                batteryIcon.setVisibility(View.VISIBLE);
                statusView.setText(BandStringIds.status_checked);
                break;
            default:
                batteryTextView.setVisibility(View.GONE);
                batteryIcon.setVisibility(View.GONE);
                statusView.setText(BandStringIds.status_disconnected);
                break;
        }
    }

    public void updateBattery() {
        // Returns while the fragment is detached, because getString needs an attached host
        // context.
        if (getActivity() == null) {
            return;
        }
        // A level of -1 shows the unknown text plus the suffix and leaves the icon at its old
        // level. A level of 57 shows "57" followed by the suffix and sets the icon to 57.
        if (batteryLevel == -1) {
            batteryTextView
                    .setText(getString(StringIds.battery_unknown) + getString(StringIds.battery_suffix));
        } else {
            batteryTextView.setText(batteryLevel + getString(StringIds.battery_suffix));
            batteryIcon.setBattery(batteryLevel);
        }
    }

    public void updateDeviceName() {
        // A null or empty name leaves the current label unchanged.
        if (!TextUtils.isEmpty(deviceName)) {
            deviceNameView.setText(deviceName);
        }
    }

    private void setDeviceState(DeviceInfoResult deviceState) {
        // Null results are ignored so that the last good state stays cached.
        if (deviceState == null) {
            return;
        }
        this.deviceState = deviceState;
        refreshDevice();
    }

    public void refreshDevice() {
        if (deviceState == null) {
            return;
        }
        String deviceName = null;
        if (deviceState.deviceInfo != null) {
            deviceName = deviceState.deviceInfo.getDeviceName();
        }
        // Uses the default name when deviceInfo is null or reports an empty name.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getString(BandStringIds.default_device_name);
        }
        setDeviceName(deviceName);

        // The battery is updated only when measureData is present; otherwise batteryLevel keeps
        // its previous value, which starts at 0.
        if (deviceState.measureData != null) {
            batteryLevel = deviceState.measureData.getBatteryPercent();
            updateBattery();
        }
    }

    public void setDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        this.deviceName = deviceName;
        updateDeviceName();
    }
}
