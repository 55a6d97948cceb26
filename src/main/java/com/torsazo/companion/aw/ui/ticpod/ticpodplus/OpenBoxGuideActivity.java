/*
 * Guides the user through pairing new earbuds. The button starts a BLE scan through the shared
 * BleConnectionManager while a loading dialog is shown. An advertisement whose scan record matches
 * two fixed bytes stops the scan and starts a connection through connectCallback, and the dialog
 * is cancelled when the scan finishes. A successful connection calls
 * TicPodHelper.markTicpodPlusAdded, notifies the "ticpods_plus" component, and hands the BleDevice
 * to PairingSuccessActivity. Layout, module key and toolbar setup come from the BaseActivity2
 * hooks.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.companion.ai.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.List;

import app.core.TicPodHelper;
import app.core.Component;
import app.core.BleConnectionManager;
import app.core.BaseActivity2;
import app.core.ComponentRegistry;
import app.core.LoadingDialogHelper;
import app.core.BleScanListener;
import app.core.BleConnectCallback;

public class OpenBoxGuideActivity extends BaseActivity2 {

    /**
     * These view fields are assigned and cleared by OpenBoxGuideActivity_ViewBinding, not by the
     * annotations alone.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.torsazo.companion.ai.R.id.tv_name)
    TextView tvName;
    @BindView(com.torsazo.companion.ai.R.id.iv_plus)
    ImageView ivPlus;
    @BindView(com.torsazo.companion.ai.R.id.tv_guide_text)
    TextView tvGuideText;
    @BindView(com.torsazo.companion.ai.R.id.btn_next_step)
    Button btnNextStep;
    /**
     * Holds only the dialog from the most recent showLoading call, and stays null until the first
     * scan starts.
     */
    public androidx.appcompat.app.AlertDialog loadingDialog;

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_box_guide;
    }

    @Override
    public void initView() {
        // The back arrow only finishes this screen and starts no BLE work.
        toolbar.setNavigationIcon(R.drawable.icon_left_blue_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBoxGuideActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    public void showLoading() {
        // Each call builds a fresh dialog from LoadingDialogHelper and replaces the previous
        // reference.
        loadingDialog = new LoadingDialogHelper().showLoading(this);
        loadingDialog.show();
    }


    public void hideLoading() {
        // The null check keeps this harmless when no dialog has been shown yet.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * The click from btn_next_step reaches this method through the ViewBinding listener. With
     * Bluetooth off, only a toast is shown and no scan starts.
     */
    @OnClick
    public void onViewClicked() {
        if (BleConnectionManager.getInstance().isBluetoothEnabled()) {
            showLoading();
            BleConnectionManager.getInstance().scan(new BleScanListener() {
                @Override
                public void onScanStarted(boolean b) {
                    Log.d("OpenBoxGuideActivity", "onScanStarted: ");
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    byte[] scanRecord = bleDevice.getScanRecord();
                    // Bytes at offsets 5 and 6 of the raw scan record are compared as signed Java
                    // bytes against fixed values. Any other advertisement is ignored.
                    if (scanRecord[5] == -89 && scanRecord[6] == -3) {
                        // The scan is cancelled only if it is still running; onStartConnect
                        // cancels it again unconditionally.
                        if (BleConnectionManager.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
                            BleConnectionManager.getInstance().cancelScan();
                        }
                        BleConnectionManager.getInstance().connect(
                                bleDevice, connectCallback);
                    }
                }

                @Override
                public void onScanFinished(List<BleDevice> list) {
                    // Runs at scan end whether or not a match was found, so the dialog can close
                    // while a connection is still being made.
                    hideLoading();
                }
            });
        } else {
            Toast.makeText(this, R.string.ticpod_plus_bluetooth_not_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initialised with the activity, so it already exists when onScanning passes it to connect.
     */
    public BleConnectCallback connectCallback =
            new BleConnectCallback() {
                @Override
                public void onStartConnect(BluetoothGatt gatt) {
                    Log.d("OpenBoxGuideActivity", "onStartConnect: ");
                    BleConnectionManager.getInstance().cancelScan();
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    // A failure is only logged; nothing on screen changes and no retry is made.
                    Log.d("OpenBoxGuideActivity", "onConnectFail: " + exception.getDescription());
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Log.d("OpenBoxGuideActivity", "onConnectSuccess: " + status);
                    // Any status other than GATT_SUCCESS leaves the user on this
                    // screen with no feedback.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        TicPodHelper.markTicpodPlusAdded(getApplicationContext());

                        // Looks up the component by the key "ticpods_plus". When none is
                        // registered the result is null and no notification is sent.
                        Component component = ComponentRegistry
                                .getInstance()
                                .getComponent("ticpods_plus");
                        if (null != component) {
                            component.notifyChanged();
                        }

                        Intent intent = new Intent(OpenBoxGuideActivity.this, PairingSuccessActivity.class);
                        // PairingSuccessActivity reads this back with getParcelableExtra under the
                        // same "device" key.
                        intent.putExtra("device", bleDevice);
                        startActivity(intent);
                        // Finishing here means Back from the success screen does not return to
                        // this guide.
                        finish();
                    }
                }

                @Override
                public void onDisConnected(boolean b, BleDevice bleDevice,
                              BluetoothGatt bluetoothGatt, int i) {
                    // Disconnects are only logged here.
                    Log.d("OpenBoxGuideActivity", "onDisConnected: " + i);
                }
            };
}
