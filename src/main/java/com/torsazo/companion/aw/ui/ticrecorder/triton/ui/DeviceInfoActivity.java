/*
 * Shows the recorder's name, firmware version, connection state, battery and storage, and opens
 * wifi, bluetooth, firmware, storage and tutorial screens. A status listener, registered in
 * onCreate and removed in onDestroy, pushes battery, connection and storage updates onto the UI
 * thread. onResume requests fresh status and storage each time the screen returns. A bind time of
 * 0 marks an unpaired device and gates the bluetooth, firmware and storage actions. Unbinding
 * first asks the device to depair; on success it disconnects, broadcasts the unbind locally,
 * closes the screen and notifies the server.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ota.activity.OtaActivity;
import com.torsazo.companion.proto.ResponseProto;

import app.core.BleDeviceManager;
import app.core.ClipboardUtil;
import app.core.DepairResponse;
import app.core.FileNameFormatter;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.ProgressListener3;
import app.core.ServerApi;
import app.core.WifiConnectActivity;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;

public class DeviceInfoActivity extends WifiConnectActivity {
    public BleDevice device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_device_info);

        Intent intent = getIntent();
        // The device comes from the "params" extra. Its name, version, serial and bind time drive
        // this screen, so the extra must be present.
        device = intent.getParcelableExtra("params");

        BleDeviceManager.getInstance().addProgressListener(this.deviceStatusListener);

        initUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleDeviceManager.getInstance().removeProgressListener(this.deviceStatusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateConnectionStatus();
        // Both requests answer asynchronously through deviceStatusListener.
        BleDeviceManager.getInstance().requestDeviceStatus();
        BleDeviceManager.getInstance().requestDeviceStorage();
        // The version is read from the connected device only while a connection exists.
        if (BleDeviceManager.getInstance().isConnected()) {
            ((TextView) findViewById(R.id.version_name)).setText(BleDeviceManager.getInstance().getConnectedDevice().getVersionName());        }
    }

    public final void updateConnectionStatus() {
        TextView textView = findViewById(R.id.tv_status);
        // Connected state shows the unbind button and the connected device's version. Otherwise
        // the unbind button is hidden.
        if (BleDeviceManager.getInstance().isConnected()) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_connected), null, null);
            textView.setTextColor(getResources().getColor(R.color.common_text_yes));
            textView.setText(R.string.triton_connected);

            findViewById(R.id.unbind).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.version_name)).setText(BleDeviceManager.getInstance().getConnectedDevice().getVersionName());
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_not_connected), null, null);
            textView.setTextColor(getResources().getColor(R.color.common_text_no));
            textView.setText(R.string.triton_disconnected);

            findViewById(R.id.unbind).setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void postBattery(int battery) {
        runOnUiThread(()-> showBattery(battery));
    }

    @SuppressLint("SetTextI18n")
    public final void postStorage(long available, long total) {
        // Argument order flips here, because showStorage takes the total first.
        runOnUiThread(()-> showStorage(total, available));
    }

    public static void forwardBattery(DeviceInfoActivity deviceInfoActivity, int battery) {
        deviceInfoActivity.postBattery(battery);
    }

    public static void forwardStorage(DeviceInfoActivity deviceInfoActivity, long available, long total) {
        deviceInfoActivity.postStorage(available, total);
    }

    public static void forwardConnectionStatus(DeviceInfoActivity deviceInfoActivity) {
        deviceInfoActivity.updateConnectionStatus();
    }

    private void showStorage(long total, long free) {
        // Used space is total minus free. For example, total 8000 and free 3000 give used 5000;
        // the screen shows "used/total" and the free size separately.
        final String usedSize = FileNameFormatter.INSTANCE.formatSize(total - free);
        final String totalSize = FileNameFormatter.INSTANCE.formatSize(total);
        final String freeSize = FileNameFormatter.INSTANCE.formatSize(free);
        ((TextView) findViewById(R.id.memory)).setText(usedSize + "/" + totalSize);
        ((TextView) findViewById(R.id.storage_size)).setText(freeSize);
    }

    /**
     * A negative value shows "--". Zero or more shows the number with "%", so 57 gives "57%".
     */
    private void showBattery(int battery) {
        ((TextView) findViewById(com.torsazo.companion.R.id.battery)).setText((battery >= 0 ? battery + "%" : "--"));
    }

    private void openWifiStatus(View v) {
        Intent intent = new Intent(this, WifiStatusActivity.class);
        startActivity(intent);
    }

    private void openBluetoothStatus(View v) {
        // A nonzero bind time means the device is paired, so bluetooth status opens. Otherwise the
        // pairing screen opens.
        if (device.getBindTime() != 0) {
            // go to activity: bluetooth status
            Intent intent = new Intent(this, BluetoothStatusActivity.class);
            startActivity(intent);
        } else {
            // pair
            Intent intent = new Intent(this, BlePairActivity.class);
            startActivity(intent);
        }
    }

    private void unbindDevice(View v) {
        requestDepair();
    }

    public final void requestDepair() {
        // The first callback only reports whether the request was sent, and that is logged. The
        // second carries the device's answer.
        BleDeviceManager.getInstance().depair(
                result -> logDepairRequest(result),
                response -> onDepairResult(response));
    }

    public static void logDepairRequest(boolean result) {
        Logger2.info("DeviceInfoActivity", "depair device request = %b", result);
    }

    private void onDepairResult(DepairResponse response) {
        boolean success = false;
        // Only status 0 counts as success. A null response or any other status is a failure.
        if (response != null && response.getStatus() == 0) {
            success = true;
        }

        Logger2.info("DeviceInfoActivity", "depair device, success = %b", success);
        // finishUnbind runs before the server notice, so the screen is already finishing when
        // requestUnbind fires. The notice still uses the stored device's serial number.
        finishUnbind(success);

        if (success) {
            requestUnbind();
        }
    }

    public final void requestUnbind() {
        String requestId = ClipboardUtil.getToken();
        // The server's reply and any error are only logged. The local unbind has already happened.
        ServerApi.getInstance().notifyUnbind(requestId, device.getSerialNumber())
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(response -> onUnbindNotified(response),
                        e -> onUnbindError(e));
    }

    public static void onUnbindNotified(ResponseProto.CommonResp response) {
        if (response != null) {
            Logger2.info("DeviceInfoActivity", "notify device unbind, errorCode = %d, errorMsg = %s",
                    response.getErrCode(), response.getErrMsg());
        }
    }

    public static void onUnbindError(Throwable e) {
        Logger2.error("DeviceInfoActivity", "Error notify device unbind.", e);
    }

    private void showUnbindFailed() {
        Toast.makeText(this, R.string.triton_unbind_fail, Toast.LENGTH_SHORT).show();
    }

    public final void finishUnbind(boolean success) {
        if (success) {
            // Disconnects, then broadcasts "action.UNBIND_DEVICE" with the device as "params" so
            // local receivers can react, then closes this screen.
            BleDeviceManager.getInstance().getBleClient().disconnect();

            final String action = "action.UNBIND_DEVICE";

            Intent intent = new Intent(action);
            intent.putExtra("params", device);

            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);

            DeviceInfoActivity.this.finish();
        } else {
            // The failure toast goes through runOnUiThread so it shows on the UI thread whichever
            // thread delivers the depair response.
            runOnUiThread(()-> showUnbindFailed());
        }
    }

    private void closePage(View v) {
        finish();
    }

    private void openTutorial(View v) {
        Intent intent = new Intent(this, RecorderTutorialActivity.class);
        startActivity(intent);
    }

    private void openFirmwareUpdate(View v) {
        // Firmware update is offered only for a paired device. An unpaired one gets a "pair first"
        // toast.
        if (device.getBindTime() != 0) {
            Intent intent = new Intent(this, OtaActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), R.string.triton_pair_first, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void openStorageInfo(View v) {
        // Storage info is gated by the bind time in the same way as firmware update.
        if (device.getBindTime() != 0) {
            Intent intent = new Intent(this, StorageInfoActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), R.string.triton_pair_first, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public final ProgressListener3 deviceStatusListener = new ProgressListener3() {
        @Override
        public void onStateChanged(int state) {
            // The state value is shown as the battery level.
            runOnUiThread(()-> forwardBattery(DeviceInfoActivity.this, state));
        }

        @Override
        public void onModeChanged(int mode) {
            // A mode change only refreshes the connection display.
            runOnUiThread(()-> forwardConnectionStatus(DeviceInfoActivity.this));
        }

        @Override
        public void onRangeUpdate(long freeSpace, long totalSpace, long availableSpace) {
            // freeSpace becomes the free figure and totalSpace the total in the storage display.
            runOnUiThread(()-> forwardStorage(DeviceInfoActivity.this, freeSpace, totalSpace));
        }
    };

    public final void initUi() {
        // The serial number row is shown only in debuggable builds.
        if (Logger2.isDebuggable()) {
            TextView serialView = findViewById(R.id.sn);
            serialView.setText(getString(R.string.triton_serial_number, device.getSerialNumber()));
            serialView.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.device_name)).setText(device.getName());
        ((TextView) findViewById(R.id.version_name)).setText(device.getVersionName());

        findViewById(R.id.tv_wifi).setOnClickListener(v  -> {
            openWifiStatus(v);
        });

        findViewById(R.id.tv_bluetooth).setOnClickListener(v  -> {
            openBluetoothStatus(v);
        });

        findViewById(R.id.unbind).setOnClickListener(v  -> {
            unbindDevice(v);
        });

        // An unpaired device gets no unbind button at first. The connection refresh in onResume
        // sets its visibility again.
        if (device.getBindTime() == 0) {
            findViewById(R.id.unbind).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_back).setOnClickListener(v  -> {
            closePage(v);
        });

        findViewById(R.id.layout_device_tutorial).setOnClickListener(v  -> {
            openTutorial(v);
        });

        findViewById(R.id.layout_device_firmware).setOnClickListener(v  -> {
            openFirmwareUpdate(v);
        });

        findViewById(R.id.layout_storage_info).setOnClickListener(v  -> {
            openStorageInfo(v);
        });
    }
}
