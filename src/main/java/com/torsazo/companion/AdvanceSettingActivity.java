/*
 * Settings screen offering Bluetooth ADB debugging, a developer-mode switch, copyable phone and
 * wear device IDs, battery statistics, picture sending and an AW mode entry. Each time the screen
 * resumes, a background task reads whether compat mode is enabled and stores the result in
 * mAwMode, while mIsCheckingAwMode marks that a check is running. A tap on the AW entry during a
 * check shows a progress dialog and disables the entry; when the task finishes, that disabled
 * state tells it to open the AW page with the new result. The Bluetooth debug manager reports its
 * state back through a static listener that holds the activity only weakly, and changes to the
 * stored wear device id refresh its label.
 */
package com.torsazo.companion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.battery.BatteryUsageActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.view.ToggleButton;
import com.torsazo.watch.TransmitionClient;

import java.lang.ref.WeakReference;

import app.core.AdbOverBleManager;
import app.core.AppNameUtils;
import app.core.BaseActivity3;
import app.core.ClipboardUtils;
import app.core.ConfirmDialog;
import app.core.DeviceIdUtil;
import app.core.OldTracker;
import app.core.RegionUtils;
import app.core.WearPackageUpdateService;

/**
 * Registers itself as the preference listener in onCreate and unregisters in onDestroy, so both
 * registration and release follow the activity lifecycle.
 */
public class AdvanceSettingActivity extends BaseActivity3 implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private TextView mBluetoothStatus;
    private SharedPreferences mPreference;
    private ToggleButton mDebugByBluetoothSwitch;
    private TextView mWearDeviceIdTv;
    /**
     * Obtained in initUi and released in onDestroy.
     */
    private AdbOverBleManager mAdbOverBluetoothController;
    private TextView mPhoneDeviceIdTv;
    /**
     * Last compat-mode result; it stays false until the first check finishes, and the check never
     * runs when AW mode is unsupported.
     */
    private boolean mAwMode;
    private View mAwModeView;
    /**
     * Replaced by a new dialog each time showCheckAwProgress gets a non-empty message.
     */
    private ProgressDialog mDialog;
    /**
     * True from onPreExecute until onPostExecute; while it is set, AW taps wait for the result
     * instead of opening the page.
     */
    private boolean mIsCheckingAwMode;

    /**
     * Does nothing if no progress dialog was ever created or it is already gone.
     */
    private void dismissCheckAwProgress() {
        if (null != this.mDialog && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    /**
     * Must run after setContentView, because every view here is looked up by id in that layout.
     */
    private void initUi() {
        setTitle(R.string.more_setting);
        mDebugByBluetoothSwitch = (ToggleButton) findViewById(R.id.bluetooth_switch);
        ToggleButton developerModeSwitch = (ToggleButton) findViewById(R.id.developer_mode_switch);
        mWearDeviceIdTv = (TextView) findViewById(R.id.tv_device_id_text);
        mPhoneDeviceIdTv = (TextView) findViewById(R.id.tv_phone_device_id_text);
        mBluetoothStatus = (TextView) findViewById(R.id.bluetooth_debug_status);
        mAwModeView = findViewById(R.id.aw_mode);
        findViewById(R.id.battery_stat).setOnClickListener(this);
        findViewById(R.id.image_browse).setOnClickListener(this);
        findViewById(R.id.aw_mode).setOnClickListener(this);
        findViewById(R.id.device_id_viewer).setOnLongClickListener(mLongClickListener);
        findViewById(R.id.phone_device_id_container).setOnLongClickListener(mLongClickListener);
        setWearDeviceId();
        setPhoneDeviceId();
        // Devices without AW support get the aw_mode string as the entry label.
        if (!AppNameUtils.isAwModeSupported(this)) {
            ((TextView) mAwModeView.findViewById(R.id.aw_text_name)).setText(R.string.aw_mode);
        }
        // The listener wraps this activity in a weak reference.
        mAdbOverBluetoothController = AdbOverBleManager.getInstance(getApplicationContext()).init(new
                BluetoothListener
                (this));

        mDebugByBluetoothSwitch.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean isToggleOn) {
                // Enables or disables ADB over Bluetooth, and shows the status text only while the
                // switch is on.
                mAdbOverBluetoothController.setAdbEnabled(isToggleOn);
                mBluetoothStatus.setVisibility(isToggleOn ? View.VISIBLE : View.GONE);
            }
        });

        developerModeSwitch.reload();
        developerModeSwitch.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean isToggleOn) {
                // The setting is saved first; only turning it off while AW mode is on, supported
                // and connected asks for confirmation, and every other case closes the screen at
                // once.
                RegionUtils.setDevelopMode(AdvanceSettingActivity.this, isToggleOn);
                if (!isToggleOn && mAwMode
                        && AppNameUtils.isAwModeSupported(getApplicationContext())
                        && AppNameUtils.isAwConnected()) {
                    showAWCloseDialog();
                } else {
                    AdvanceSettingActivity.this.finish();
                }
            }
        });
    }

    private void jumpToBatteryStatActivity() {
        startActivity(new Intent(this, BatteryUsageActivity.class));
    }

    private void jumpToPhotoViewerActivity() {
        // Notifies the watch with an empty payload before the picture screen opens.
        TransmitionClient.getInstance().sendMessage("/companion/start_wear_psplay", "");
        startActivity(new Intent(this, AddPictureActivity.class));
    }

    /**
     * Sends the current mAwMode as "isaw"; for example, on a device without AW support this is
     * always false because the check never ran.
     */
    private void openAwPage() {
        Intent intent = new Intent();
        intent.putExtra("isaw", this.mAwMode);
        intent.setClass(this, AwWarningActivity.class);
        startActivity(intent);
    }

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Each target copies the text its label currently shows, and the toast appears only
            // when the copy reports success.
            switch (view.getId()) {
                case R.id.device_id_viewer:
                    if (ClipboardUtils.copyToClipboard(AdvanceSettingActivity.this, mWearDeviceIdTv.getText().toString())) {
                        Toast.makeText(AdvanceSettingActivity.this, R.string.tip_saved_to_clipboard, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.phone_device_id_container:
                    if (ClipboardUtils.copyToClipboard(AdvanceSettingActivity.this, mPhoneDeviceIdTv.getText().toString())) {
                        Toast.makeText(AdvanceSettingActivity.this, R.string.tip_saved_to_clipboard, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
            }
            // Returning true consumes the long press for every view, including ids not matched
            // above.
            return true;
        }
    };

    private void setPhoneDeviceId() {
        if (mPhoneDeviceIdTv != null) {
            mPhoneDeviceIdTv.setText(DeviceIdUtil.getPhoneDeviceId(this));
        }
    }

    private void setWearDeviceId() {
        if (mWearDeviceIdTv != null) {
            mWearDeviceIdTv.setText(CompanionSetting.getWearDeviceId(this));
        }
    }

    /**
     * Cancel only dismisses the dialog, leaving developer mode already off and the screen open;
     * submit closes AW mode and then finishes.
     */
    private void showAWCloseDialog() {
        final ConfirmDialog cd = new ConfirmDialog(this);
        cd.setMessage(getResources().getString(R.string.aw_disable_message));
        cd.setButtons(getResources().getString(R.string.aw_disable_cancel), getResources().getString(R.string.aw_disable_ok));
        cd.setListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onCancel() {
                cd.dismiss();
            }

            @Override
            public void onSubmit() {
                cd.dismiss();
                AwWarningActivity.closeAWMode(AdvanceSettingActivity.this);
                AdvanceSettingActivity.this.finish();
            }
        });
        cd.show();
    }

    private void showCheckAwProgress(String message) {
        // A null or empty message shows nothing and keeps any earlier dialog reference.
        if (!TextUtils.isEmpty(message)) {
            this.mDialog = new ProgressDialog(this);
            this.mDialog.setIndeterminate(true);
            this.mDialog.setMessage(message);
            this.mDialog.setCanceledOnTouchOutside(false);
            this.mDialog.show();
        }
    }

    private void updateAwStatus() {
        // The check runs only where AW mode is supported, so mAwMode otherwise keeps its last
        // value.
        if (AppNameUtils.isAwModeSupported(this)) {
            new CheckAwStatusTask().execute(new Context[]{this});
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.battery_stat:
                jumpToBatteryStatActivity();
                return;
            case R.id.image_browse:
                jumpToPhotoViewerActivity();
                return;
            case R.id.aw_mode:
                // When no AW device is connected, the tap only shows the disconnect toast, whether
                // or not a check is running.
                if (AppNameUtils.isAwConnected()) {
                    if (!this.mIsCheckingAwMode) {
                        openAwPage();
                        OldTracker.get().trackClick("enter_aw_page");
                        return;
                    } else {
                        // Disabling the view marks that the page should open once the check finishes
                        showCheckAwProgress(getString(R.string.aw_checking_message));
                        this.mAwModeView.setEnabled(false);
                        return;
                    }
                }
                Toast.makeText(this, R.string.aw_disconnect, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_advance_setting);
        // Registered before initUi, so a wear device id change during setup still refreshes the
        // label.
        mPreference = getSharedPreferences("settings", Context.MODE_PRIVATE);
        mPreference.registerOnSharedPreferenceChangeListener(this);
        initUi();
    }

    @Override
    public void onDestroy() {
        // Releases the Bluetooth controller before removing the preference listener.
        mAdbOverBluetoothController.release();
        mPreference.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every resume, so a change made on the AW page is picked up on return.
        updateAwStatus();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the wear device id key refreshes a label; the phone id is set once in initUi.
        if (key.equals("wear_device_id")) {
            setWearDeviceId();
        }
    }

    /**
     * Inner class, so its callbacks update this activity's fields directly on the main thread.
     */
    public class CheckAwStatusTask extends AsyncTask<Context, Void, Boolean> {

        private CheckAwStatusTask() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Hides the progress dialog so it does not stay on screen after the task is cancelled.
            AdvanceSettingActivity.this.dismissCheckAwProgress();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AdvanceSettingActivity.this.mIsCheckingAwMode = true;
        }

        @Override
        public Boolean doInBackground(Context... contexts) {
            // Runs off the main thread; the passed contexts are not read.
            return WearPackageUpdateService.isCompatModeEnabled();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Clears the flag and stores the result before the page can open, so a waiting tap
            // opens it with the new value.
            AdvanceSettingActivity.this.mIsCheckingAwMode = false;
            AdvanceSettingActivity.this.mAwMode = aBoolean;
            AdvanceSettingActivity.this.dismissCheckAwProgress();
            // The AW entry was tapped while the check was running
            if (!AdvanceSettingActivity.this.mAwModeView.isEnabled()) {
                AdvanceSettingActivity.this.openAwPage();
                // Re-enabling the entry resets the marker, so the next result does not open the
                // page again.
                AdvanceSettingActivity.this.mAwModeView.setEnabled(true);
            }
        }
    }

    /**
     * Static with a weak reference, so whatever keeps this listener does not also keep the
     * activity alive.
     */
    public static class BluetoothListener implements AdbOverBleManager.StateListener {

        WeakReference<AdvanceSettingActivity> mReference;

        public BluetoothListener(AdvanceSettingActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void onSummaryChanged(final String summary) {
            // Once the activity has been collected, updates are dropped.
            AdvanceSettingActivity activity = mReference.get();
            if (null != activity) {
                activity.mBluetoothStatus.setText(summary);
            }
        }

        @Override
        public void onCheckChanged(final boolean isChecked) {
            // Mirrors the manager's state on both the status text visibility and the switch
            // display.
            AdvanceSettingActivity activity = mReference.get();
            if (null != activity) {
                activity.mBluetoothStatus.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    activity.mDebugByBluetoothSwitch.showOn();
                } else {
                    activity.mDebugByBluetoothSwitch.showOff();
                }
            }
        }
    }
}
