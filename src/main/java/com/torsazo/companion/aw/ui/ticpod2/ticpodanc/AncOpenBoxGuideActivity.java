/*
 * Guides the user from opening the earbud case to a BLE connection with the ANC earbuds. Tapping
 * the next-step button first makes sure the runtime Bluetooth and location permissions are
 * granted, then scans. The first result whose advertised name contains "Torsazo Earbuds ANC" and
 * whose scan record holds a fixed two-byte marker is connected through the shared connectCallback.
 * A successful connection records the earbuds as added and opens the pairing-success screen with
 * the device; a failed one shows a dialog. One loading-dialog field is shared by showLoading,
 * several callbacks and onStop.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.ticpod2.AncPairingSuccessActivity;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;
import com.torsazo.wear.permission.PermissionHelper;

import java.util.List;

import app.core.BaseActivity2;
import app.core.BleManager;
import app.core.ComponentRegistry;
import app.core.ConnectCallback;
import app.core.HexUtils;
import app.core.Logger2;
import app.core.LoadingDialogHelper;
import app.core.ScanCallback;
import app.core.TicPodHelper;

public class AncOpenBoxGuideActivity extends BaseActivity2 {

    @BindView(com.torsazo.companion.ai.R.id.tv_guide_text)
    TextView tvGuideText;
    @BindView(com.torsazo.companion.ai.R.id.tv_name)
    TextView tvName;
    @BindView(com.torsazo.companion.ai.R.id.iv_plus)
    ImageView ivPlus;
    @BindView(com.torsazo.companion.ai.R.id.btn_next_step)
    Button btnNextStep;
    @BindView(com.torsazo.wear.common.R.id.toolbar)
    Toolbar toolbar;
    /**
     * Holds the dialog from the most recent showLoading call; it stays null until the first scan
     * starts, which is why hideLoading checks it.
     */
    public androidx.appcompat.app.AlertDialog loadingDialog;


    /**
     * From Android 12 (API level S) the set also includes BLUETOOTH_SCAN and BLUETOOTH_CONNECT,
     * since those permissions only exist from that level; older versions request admin plus the
     * two location permissions.
     */
    public static String[] getRequiredPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        }
                : new String[]{
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    /**
     * Receives every connection event for the device picked in onScanning, so its dialogs and
     * navigation act on this screen.
     */
    public ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onStartConnect(BluetoothGatt gatt) {
            Log.d("AncOpenBoxGuideActivity", "onStartConnect: ");
            // Once a connection attempt begins, the spinner is dropped and the scan stopped in
            // case it is still running.
            hideLoading();
            BleManager.getInstance().stopScan();
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            Log.d("AncOpenBoxGuideActivity", "onConnectFail: " + exception.getDescription());
            hideLoading();
            // The dialog cannot be dismissed by tapping outside it: OK closes the whole screen,
            // while Cancel only closes the dialog so the user can tap next step and try again.
            new AlertDialog.Builder(AncOpenBoxGuideActivity.this)
                    .setCancelable(false)
                    .setTitle(R.string.permission_title_dialog)
                    .setMessage(com.torsazo.companion.ai.R.string.watch_lite_connect_fail)
                    .setPositiveButton(R.string.perm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("AncOpenBoxGuideActivity", "onConnectionStateChange: status:" + status);
            super.onConnectionStateChange(gatt, status, newState);
            // With a success status, service discovery is started even when newState is not
            // CONNECTED; any other status closes the GATT client instead.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    Log.e("AncOpenBoxGuideActivity", "onConnectionStateChange: 连接成功");
                }
                gatt.discoverServices();
            } else {
                Log.e("AncOpenBoxGuideActivity", "onConnectionStateChange: 失败========");
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            hideLoading();
            Log.d("AncOpenBoxGuideActivity", "onServicesDiscovered: status:" + status);
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Log.d("AncOpenBoxGuideActivity", "onConnectSuccess: " + status);
            hideLoading();
            // Only GATT_SUCCESS leads on; for any other status the spinner is hidden and the user
            // stays here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The earbuds are marked as added and the "ticpods_anc" component is committed
                // before the next screen opens, so both are stored by the time it appears.
                TicPodHelper.markAncAdded(getApplicationContext());
                ComponentRegistry.getInstance()
                        .record("ticpods_anc")
                        .commit();
                Intent intent = new Intent(AncOpenBoxGuideActivity.this, AncPairingSuccessActivity.class);
                intent.putExtra("device", bleDevice);
                startActivity(intent);
                // Finishing here means going back from the success screen does not return to this
                // guide.
                finish();
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            Log.d("AncOpenBoxGuideActivity", "onDisConnected: " + status);
        }

    };

    /**
     * Runs when the next-step button is tapped. If any permission is missing, it requests the
     * permissions and returns, and the result handler calls this method again, so every pass
     * starts with a fresh permission check. Scanning only starts once all permissions are granted.
     */
    @OnClick
    public void onViewClicked() {
        String[] permissions = getRequiredPermissions();
        if (!PermissionHelper.isPermissionsAllGranted(this, permissions)) {
            PermissionHelper.newInstance(this)
                    .setRationaleMessage(getString(com.torsazo.companion.ai.R.string.ticpod_fastpair_needed_permission_info))
                    .setSettingsMessage(getString(com.torsazo.companion.ai.R.string.ticpod_fastpair_needed_permission_info))
                    .requestPermissions(permissions, rc -> onPermissionResult(rc));
            return;
        }


        // Scanning needs Bluetooth to be on; otherwise a long toast is shown and no loading dialog
        // appears.
        if (BleManager.getInstance().isBluetoothEnabled()) {
            showLoading();
            BleManager.getInstance().startScan(new ScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    Logger2.log("AncOpenBoxGuideActivity", "onScanStarted: ");
                }

                @Override
                public void onScanning(BleDevice result) {
                    String name = result.getDevice().getName();
                    // Devices that advertise no name give null here, so the null check must come
                    // before contains.
                    if (name != null && name.contains("Torsazo Earbuds ANC")) {
                        byte[] data = result.getScanRecord();
                        // A device is accepted only when the raw scan-record bytes at offsets 29
                        // and 30 equal -89 and -3, compared as signed Java bytes.
                        if (data[29] == -89 && data[30] == -3) {
                            Logger2.log("AncOpenBoxGuideActivity", "onScanning: data:" + HexUtils.toHexString(data, true));
                            Logger2.log("AncOpenBoxGuideActivity", "onScanning: data[25]:" + data[47]);
                            // The scan is stopped before connecting, but only if the manager still
                            // reports it as running.
                            if (BleManager.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
                                BleManager.getInstance().stopScan();
                            }
                            // The loading dialog stays up until connectCallback or onScanFinished
                            // hides it.
                            BleManager.getInstance().connect(result, connectCallback);
                        }
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    Logger2.log("AncOpenBoxGuideActivity", "onScanFinished: ");
                    // The spinner is hidden when the scan ends, whether or not a matching device
                    // was found.
                    hideLoading();
                }
            });
        } else {
            Toast.makeText(this, com.torsazo.companion.ai.R.string.ticpod_plus_bluetooth_not_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The granted list is ignored, because onViewClicked checks all the permissions again itself.
     */
    private void onPermissionResult(List unused) {
        onViewClicked();
    }

    @Override
    public void initView() {
        toolbar.setNavigationIcon(com.torsazo.companion.ai.R.drawable.icon_left_blue_arrow);
        // The toolbar back arrow simply closes this screen.
        toolbar.setNavigationOnClickListener((view) -> finish());
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.activity_open_box_guide_anc;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the dialog here keeps it from outliving the visible activity while a scan or
        // connection is still pending.
        hideLoading();
    }

    /**
     * Each call builds a new dialog and replaces the field, so hideLoading only reaches the latest
     * one.
     */
    public void showLoading() {
        loadingDialog = new LoadingDialogHelper()
                .showLoading(this);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

}
