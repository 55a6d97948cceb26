/*
 * Shows the firmware update screen for the first paired recorder and drives its update. On
 * creation it reads the device's version and serial number, asks FirmwareViewModel for firmware
 * info, and switches between the checking, failure, no-update and new-version layouts. The upgrade
 * button starts OtaDownloadManager, which has this activity as its progress listener and an
 * UpdateHandler for messages. Those messages move the status field through the download and sync
 * steps and set the button text. After sync completes, the handler reconnects through
 * BleDeviceManager, and the connected callback closes the screen.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ota.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.tinnotech.penblesdk.entity.BluetoothStatus;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.BleDeviceManager;
import app.core.DeviceListHolder;
import app.core.FirmwareInfo;
import app.core.FirmwareViewModel;
import com.google.gson.Gson;
import app.core.Logger2;
import app.core.OtaDownloadManager;
import app.core.ProgressListener3;
import app.core.WifiConnectActivity;

public class OtaActivity extends WifiConnectActivity implements OtaDownloadManager.OnDownloadProgressListener {
    private static final String TAG = "OtaActivity";

    private int status = 0;//0 无状态 1下载中 2下载失败 3下载完毕，等待同步 4 同步中 5同步失败 6同步成功
    private OtaDownloadManager downloadManager;
    private String targetVersion;
    private String currentVersion;

    private ProgressBar loadingProgressBar;
    private TextView updateContentView;
    private TextView packageSizeView;
    private TextView versionNumberView;
    private RelativeLayout hasNewVersionLayout;
    private RelativeLayout noNeedUpdateLayout;
    private TextView networkErrorView;
    private TextView newestVersionView;
    private Button upgradeButton;
    private ProgressBar upgradeProgressBar;
    private AlertDialog mExitDialog;

    private UpdateHandler updateHandler;

    /**
     * Starts at STATE_CHECKING, so the refreshViews call in initView shows only the loading
     * spinner until firmware info arrives.
     */
    private int uiState = 1;
    private static final int STATE_CHECKING = 1; //query firmware info
    private static final int STATE_FAILURE = 2; //failure when query firmware info
    private static final int STATE_NO_NEED_UPDATE = 3; //unnecessary to upgrade
    private static final int STATE_NEED_UPDATE = 4; //necessary to upgrade

    private FirmwareViewModel viewModel;
    private String serialNumber;

    /**
     * Registered with BleDeviceManager only by reconnectAfterUpdate and removed in onDestroy. Only
     * the CONNECTED mode reacts; the other two callbacks do nothing.
     */
    private final ProgressListener3 progressListener = new ProgressListener3() {
        @Override
        public void onModeChanged(int status) {
            if (status == BluetoothStatus.CONNECTED.getStatus()) {
                Toast.makeText(OtaActivity.this, R.string.triton_oat_success, Toast.LENGTH_LONG).show();
                // Waits 2000 ms on the handler so the success toast is seen before the screen
                // closes. onDestroy removes this pending callback if the activity goes away first.
                updateHandler.postDelayed(this::onUpdateSuccess, 2000);
            }
        }

        private void onUpdateSuccess() {
            loadingProgressBar.setVisibility(View.GONE);
            upgradeButton.setText(R.string.triton_update_success_finish);
            // Clearing the ViewModelStore releases FirmwareViewModel before the activity finishes.
            getViewModelStore().clear();
            finish();
        }

        @Override
        public void onStateChanged(int status) {
        }

        @Override
        public void onRangeUpdate(long rangeId, long count, long progress) {
        }
    };
    private String downloadUrl;

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep the
     * activity strongly reachable. It is built in initData on the main thread, so its messages are
     * handled on the main looper.
     */
    public static class UpdateHandler extends Handler {
        private final WeakReference<OtaActivity> activityRef;

        public UpdateHandler(OtaActivity app, ProgressBar pb) {
            activityRef = new WeakReference<>(app);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OtaActivity app = activityRef.get();
            int what = msg.what;
            // Each message code sets status to one of the values listed on the status field and
            // updates the button. Codes not listed are ignored.
            switch (what) {
                case 105: // download started
                    app.status = 1;
                    app.upgradeButton.setEnabled(false);
                    app.upgradeButton.setText(R.string.update_downloading);
                    break;
                case 106: // download failed
                    app.status = 2;
                    app.upgradeButton.setEnabled(true);
                    app.upgradeButton.setText(R.string.triton_firmware_failure_retry);
                    break;
                case 107: // download complete
                    app.status = 3;
                    app.upgradeButton.setText(R.string.triton_firmware_sync_ready);
                    break;
                case 101: // sync started
                    app.status = 4;
                    // A String in msg.obj replaces the default syncing label, so the sender can
                    // show its own progress text.
                    if (msg.obj != null) {
                        app.upgradeButton.setText((String) msg.obj);

                    } else {
                        app.upgradeButton.setText(R.string.triton_firmware_syncing);
                    }
                    break;
                case 103: // sync failed
                    app.status = 5;
                    app.updateContentView.setText(R.string.triton_update_failure_retry);
                    app.upgradeButton.setText(R.string.triton_update_retry);
                    app.upgradeButton.setEnabled(true);
                    break;
                case 104: // sync complete
                    app.status = 6;
                    app.upgradeButton.setText(R.string.triton_update_success);
                    // The reconnect runs 2000 ms later on this handler, so it stays on the main
                    // thread and is dropped by removeCallbacksAndMessages in onDestroy.
                    postDelayed(() -> reconnectAfterUpdate(app), 2000);
                    break;
                default:
                    break;
            }
        }

        /**
         * Registers progressListener before calling reconnect, so the CONNECTED mode change that
         * follows reaches it.
         */
        private static void reconnectAfterUpdate(OtaActivity app) {
            app.upgradeButton.setText(R.string.triton_update_restart_reconnect);
            BleDeviceManager.getInstance().addProgressListener(app.progressListener);
            BleDeviceManager.getInstance().reconnect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData. The handler takes the progress bar found there, and
        // firmware results write into views found there.
        setContentView(R.layout.activity_recorder_ota);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        super.onDestroy();
        // Clearing all pending messages and callbacks keeps a delayed reconnect or finish from
        // running on this destroyed activity. Removing the listener undoes the registration made
        // after sync.
        updateHandler.removeCallbacksAndMessages(null);
        BleDeviceManager.getInstance().removeProgressListener(progressListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop, including moving to the background, cancels the download in progress.
        stopDownload();
    }

    public final void initView() {
        findViewById(R.id.back).setOnClickListener(view -> {
            // While status is nonzero the exit dialog asks first. If the dialog has not been
            // created yet, the click does nothing.
            if (isUpgrading()) {
                if (mExitDialog != null) {
                    mExitDialog.show();
                    return;
                }
            } else {
                finish();
            }
        });
        updateContentView = findViewById(R.id.tv_update_content);
        updateContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateContentView.setOnTouchListener((view, motionEvent) -> {
            //解决scrollView中嵌套textView不能滚动的问题
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // 通知父VIEW不进行TouchEvent的截断
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // 通知父VIEW不进行TouchEvent的截断
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // 通知父VIEW进行TouchEvent的截断
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false lets the TextView still handle the event, so its
            // ScrollingMovementMethod scrolls the text.
            return false;
        });
        loadingProgressBar = findViewById(R.id.upgrade_loading_progress_bar);
        noNeedUpdateLayout = findViewById(R.id.rl_no_need_update);
        hasNewVersionLayout = findViewById(R.id.rl_has_new_version);
        networkErrorView = findViewById(R.id.tv_network_error);
        upgradeButton = findViewById(R.id.btn_upgrade);
        versionNumberView = findViewById(R.id.tv_version_number);
        packageSizeView = findViewById(R.id.tv_version_package_size);
        upgradeProgressBar = findViewById(R.id.upgrade_progress_bar);
        newestVersionView = findViewById(R.id.tv_newest_verison_number);
        upgradeButton.setOnClickListener(view -> {
            // downloadUrl is set only when firmware info carried a URL, so the click does nothing
            // until a new version is known. Handler messages from the download manager then take
            // over the button text.
            if (!TextUtils.isEmpty(downloadUrl)) {//待升级开始升级
                startDownload("https://updates.example/api/download?app=Nereid&channel=Nereid_oversea&version=latest", targetVersion);
                upgradeButton.setText(R.string.ota_status_downloading);
            }
        });
        // With uiState still STATE_CHECKING, this shows the loading spinner. createExitDialog then
        // builds the dialog used by back navigation.
        refreshViews();
        createExitDialog();
    }

    public final void initData() {
        // The handler and this activity are handed to the shared download manager, so its messages
        // and progress callbacks reach this screen.
        updateHandler = new UpdateHandler(this, loadingProgressBar);
        downloadManager = OtaDownloadManager.getInstance();
        downloadManager.setHandler(updateHandler);
        downloadManager.setOnDownloadProgressListener(this);
        // Only the first held device is used; its BleDevice comes from the "params" parcelable in
        // that device's extras.
        if (DeviceListHolder.getInstance().getDevices() != null && DeviceListHolder.getInstance().getDevices().size() > 0) {
            BleDevice bleDevice = DeviceListHolder.getInstance().getDevices().get(0).getExtras().getParcelable("params");
            currentVersion = bleDevice.getVersion();
            String version = bleDevice.getVersion();
            // The character class keeps digits and parentheses and removes everything else. For
            // example, "V1.2.5" becomes "125", which is parsed as 125 and sent with the serial
            // number to loadFirmwareInfo.
            Pattern p = Pattern.compile("[^(0-9)]");
            Matcher m = p.matcher(version);
            String versionNumber = m.replaceAll("").trim();
            int versionNum = Integer.parseInt(versionNumber);
            serialNumber = bleDevice.getSerialNumber();
            Logger2.infoFormat(TAG, "versionNumber:%d,serialNumber:%s, mCurrentVersion:%s", versionNum, serialNumber, currentVersion);
            viewModel = ViewModelProviders.of(this).get(FirmwareViewModel.class);
            viewModel.loadFirmwareInfo(versionNum, serialNumber);
        }
        // Each emitted FirmwareInfo, including null, goes to applyFirmwareInfo while this activity
        // is at least started.
        viewModel.getFirmwareInfo().observe(this, (firmwareInfo) -> applyFirmwareInfo(firmwareInfo));
    }

    private void applyFirmwareInfo(FirmwareInfo info) {
        // A null result means the query failed, so only the network error view is shown.
        if (info == null) {
            uiState = STATE_FAILURE;
            refreshViews();
            return;
        }
        // An empty URL means the device needs no update. A non-empty URL stores the link that
        // enables the upgrade button, together with the version to download.
        if (TextUtils.isEmpty(info.url)) {
            uiState = STATE_NO_NEED_UPDATE;
        } else {
            uiState = STATE_NEED_UPDATE;
            downloadUrl = info.url;
            targetVersion = info.version;
        }

        // In the no-update branch targetVersion keeps its earlier value, which is null unless an
        // earlier result set it.
        versionNumberView.setText(targetVersion);
        packageSizeView.setText(getString(R.string.update_size, getReadableSize(info.size)));
        if (!TextUtils.isEmpty(info.description)) {
            updateContentView.setText(info.description);
        }
        refreshViews();
        Logger2.info("OtaActivity", new Gson().toJson(info));
        Logger2.infoFormat("OtaActivity", "remoteVersionNum:%d,serialNumber:%s", info.number, serialNumber);
    }

    public final String getReadableSize(long size) {
        // Divides bytes by 1048576 and keeps two decimals, so 5767168 bytes gives "5.50M".
        // Locale.US keeps the decimal separator a dot.
        float readableM = size / (1024f * 1024f);
        return String.format(Locale.US, "%.2fM", readableM);
    }

    @Override
    public void onBackPressed() {

        // Same rule as the back arrow: while upgrading, the confirmation dialog replaces the
        // default back handling.
        if (isUpgrading()) {
            if (mExitDialog != null) {
                mExitDialog.show();
                return;
            }
        }
        super.onBackPressed();
    }

    public final boolean isUpgrading() {
        // True for every status from 1 to 6, so only the initial 0 lets the user leave without
        // confirming, even after a failure or a success.
        return status == 1 || status == 3 || status == 2
                || status == 4
                || status == 5
                || status == 6;
    }

    public final void createExitDialog() {
        // Not cancelable, so neither back nor an outside touch closes it. Confirm finishes the
        // activity and cancel only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.triton_oat_upgrading_exit);
        builder.setCancelable(false);
        builder.setPositiveButton(com.torsazo.wear.common.R.string.common_btn_confirm, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton(com.torsazo.wear.common.R.string.common_btn_cancel, (dialog, which) -> dialog.dismiss());
        mExitDialog = builder.create();
    }

    public void stopDownload() {
        downloadManager.cancel();
    }

    public void startDownload(String url, String targetVersion) {
        Logger2.debug("DownloadManager", "start url = " + url + ",  \n targetVersion = " + targetVersion);
        // The device's current version read in initData is passed along with the target version.
        downloadManager.start(url, targetVersion, currentVersion);
    }

    public final void refreshViews() {
        // Each of the four known states makes exactly one of the spinner, no-update layout,
        // new-version layout and error view visible. Any other value leaves the views unchanged.
        switch (uiState) {
            case STATE_CHECKING:
                loadingProgressBar.setVisibility(View.VISIBLE);
                noNeedUpdateLayout.setVisibility(View.GONE);
                hasNewVersionLayout.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                break;
            case STATE_NO_NEED_UPDATE:
                noNeedUpdateLayout.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                hasNewVersionLayout.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                // The no-update layout shows the device's own version as the newest one.
                newestVersionView.setText(currentVersion);
                break;
            case STATE_NEED_UPDATE:
                hasNewVersionLayout.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                noNeedUpdateLayout.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                break;
            case STATE_FAILURE:
                networkErrorView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                noNeedUpdateLayout.setVisibility(View.GONE);
                hasNewVersionLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(long current, long total, boolean done) {
        // current * 100 is computed as a long before the cast, so 512 of 2048 bytes gives 25.
        int percent = (int) (current * 100 / total);
        // Early updates at 10 percent or less make the bar visible.
        if (percent <= 10) {
            upgradeProgressBar.setVisibility(View.VISIBLE);
        }
        upgradeProgressBar.setProgress(percent);
        // At 100 percent the progress bar gives way to the loading spinner and the sync label.
        if (percent >= 100) {
            upgradeButton.setText(R.string.sync_during_subtitle);
            upgradeProgressBar.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
