/*
 * Shows a card for a noise-cancelling earbud pair, with its connection status and left and right
 * battery levels read over BLE through BleManager. When the view is created, the fragment restores
 * the MAC address saved under "anc_mac"/"mac" and shows either the connected state, with a cached
 * or freshly read battery level, or the disconnected state. The scan callback picks a device by
 * two bytes of its scan record, stops scanning and connects. The connect callback then saves the
 * MAC, updates the status line, reads the battery one second later and sends local
 * "com.torsazo.ticpod.action_ble_status" broadcasts. mNeedScan, mDevice, mGatt and mBatteryLevel
 * are shared across these callbacks, and a tap on the card opens the detail activity only once
 * mDevice is set.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.ai.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.List;

import app.core.BaseFragment4;
import app.core.BleConnectCallback;
import app.core.BleManager;
import app.core.BleReadCallback;
import app.core.BleScanCallback;
import app.core.HexUtils;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.PreferenceUtil;

/**
 * 降噪耳机设备卡片
 */
public class TicPodsAncDeviceCardFragment extends BaseFragment4 {

    private static final String TAG = "TicPodsAncFragment";
    @BindView(R.id.tv_bluetooth_status)
    TextView tvBluetoothStatus;
    @BindView(R.id.letter_l)
    TextView letterL;
    @BindView(R.id.batteryViewTicpodLeft)
    BatteryIconView batteryViewTicpodLeft;
    @BindView(R.id.tv_ticpod_battery_l)
    TextView tvTicpodBatteryL;
    @BindView(R.id.letter_R)
    TextView letterR;
    @BindView(R.id.batteryViewTicpodRight)
    BatteryIconView batteryViewTicpodRight;
    @BindView(R.id.tv_ticpod_battery_r)
    TextView tvTicpodBatteryR;
    @BindView(R.id.rl_card)
    RelativeLayout rlCard;
    /**
     * Last known level, taken from the first battery byte or from the detail activity's result; 0
     * is treated as "no reading yet" by onViewCreated and onActivityResult.
     */
    public int mBatteryLevel;
    public BleDevice mDevice;
    public String mMacAddress;
    public final Handler mHandler = new Handler();
    public BluetoothGatt mGatt;
    /**
     * True while no matching device has been picked; onScanFinished reads it to decide whether to
     * clean up.
     */
    public boolean mNeedScan = true;

    public final BleReadCallback mReadCallback = new BleReadCallback() {
        @Override
        public void onReadSuccess(byte[] data) {
            Logger2.i(TAG, "onReadSuccess:" + HexUtils.toHexString(data, true));
            if (data != null && data.length > 0) {
                // Only the first byte is kept and broadcast. It is a signed Java byte, so the
                // stored value lies in -128..127.
                mBatteryLevel = data[0];
                if (tvTicpodBatteryL != null) {
                    tvTicpodBatteryL.setText(((int) data[0]) + "%");
                }
                if (batteryViewTicpodLeft != null) {
                    batteryViewTicpodLeft.setBattery(data[0]);
                }
                // The right side is first given the left value so that a one-byte result fills
                // both sides. For [80] both show 80%; for [80, 75] the block below then sets the
                // right side to 75%.
                if (tvTicpodBatteryR != null) {
                    tvTicpodBatteryR.setText(((int) data[0]) + "%");
                }
                if (batteryViewTicpodRight != null) {
                    batteryViewTicpodRight.setBattery(data[0]);
                }
                Intent intent = new Intent();
                intent.setAction("com.torsazo.ticpod.action_ble_status");
                intent.putExtra("battery", mBatteryLevel);
                intent.putExtra("status", "battery");
                LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
            }
            if (data != null && data.length > 1) {
                if (tvTicpodBatteryR != null) {
                    tvTicpodBatteryR.setText(((int) data[1]) + "%");
                }
                if (batteryViewTicpodRight != null) {
                    batteryViewTicpodRight.setBattery(data[1]);
                }
            }
        }

        @Override
        public void onReadFailure(BleException exception) {
            // A failed read is only logged, and the views keep their previous values.
            Logger2.d(TAG, "onReadFailure: %d, %s", exception.getCode(),
                    exception.getDescription());
        }
    };

    public BleConnectCallback mConnectCallback = new BleConnectCallback() {
        @SuppressLint("LongLogTag")
        @Override
        public void onStartConnect(BluetoothGatt gatt) {
            Logger2.i(TAG, "onStartConnect: ");
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            // A failed connect changes only the text here, not the colour or icon, and re-arms
            // mNeedScan so that a later scan end cleans up.
            if (tvBluetoothStatus != null) {
                tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
            }
            mNeedScan = true;
            Logger2.i(TAG, "onConnectFail: " + exception);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Logger2.d(TAG, "onConnectSuccess: %s", bleDevice.getKey());
            // Preferences and broadcasts need the activity, so a callback arriving after detach
            // returns early and leaves mNeedScan and mDevice as they were.
            if (getActivity() == null) {
                Logger2.i(TAG, "onConnectSuccess getActivity = null");
                return;
            }
            mNeedScan = false;
            mDevice = bleDevice;
            // This is the address onViewCreated reads back to restore the card on the next view
            // creation.
            PreferenceUtil.putString(getActivity(), "anc_mac", "mac", mDevice.getAddress());
            if (tvBluetoothStatus != null) {
                tvBluetoothStatus.setText(R.string.ticpod_plus_connected);// 连接
                tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                Drawable drawable = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
            }
            //降噪电量更新
            mHandler.postDelayed(() -> readPowerOnConnect(bleDevice), 1000);
            // The "connect" broadcast goes out at once, before the delayed battery read sends its
            // own "battery" broadcast.
            Intent intent = new Intent();
            intent.setAction("com.torsazo.ticpod.action_ble_status");
            intent.putExtra("status", "connect");
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
        }

        // Reads with the device passed to onConnectSuccess, whereas requestBatteryRead looks the
        // device up again by mMacAddress. The two UUIDs are the standard Bluetooth Battery Service
        // and its Battery Level characteristic.
        private void readPowerOnConnect(BleDevice bleDevice) {
            Logger2.i(TAG, "onConnected read power by ble manager.");
            BleManager.getInstance().readCharacteristic(bleDevice,
                    "0000180f-0000-1000-8000-00805f9b34fb",
                    "00002a19-0000-1000-8000-00805f9b34fb",
                    mReadCallback);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice,
                                   BluetoothGatt gatt, int status) {
            // Setting mNeedScan again lets the next scan end run cleanupConnection when no
            // matching device turns up.
            mNeedScan = true;
            Logger2.i(TAG, "onDisConnected: ");
            if (tvBluetoothStatus != null) {
                tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
                Drawable drawable = getResources().getDrawable(R.drawable.device_status_bloothconnect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
            }
            // 断开ble连接，关闭gatt连接
            BleManager.getInstance().disconnect(mDevice);
            // Closes the stored GATT and unregisters mScanCallback after the manager-level
            // disconnect, so the old scan callback no longer reacts.
            cleanupConnection();
            Intent intent = new Intent();
            intent.setAction("com.torsazo.ticpod.action_ble_status");
            intent.putExtra("status", "disconnect");
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
        }
    }
    ;

    public BleScanCallback mScanCallback = new BleScanCallback() {
        @SuppressLint("LongLogTag")
        @Override
        public void onScanStarted(boolean success) {
            // Each scan starts as "not found", so onScanFinished cleans up unless onScanning
            // clears the flag.
            mNeedScan = true;
            Logger2.i(TAG, "onScanStarted: mNeedScan" + mNeedScan);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onScanning(BleDevice bleDevice) {
            // 通过广播数据判断是否是TicPods蓝牙
            byte[] data = bleDevice.getScanRecord();
            // Any device whose scan record lacks these two values at indexes 29 and 30 is ignored,
            // and scanning continues.
            if (data[29] != -89 || data[30] != -3) {
                return;
            }

            Logger2.i(TAG, "onScanning success: data[25]:" + data[47]);
            Logger2.d(TAG, "%s, %s", bleDevice.getDevice().getName(), bleDevice.getDevice().getAddress());
            // The flag is cleared before connecting, so the scan end that stopScan triggers does
            // not close the new connection.
            mNeedScan = false;

            // 判断是否正在扫描状态，当连接该蓝牙时，立即停止扫描
            if (BleManager.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
                BleManager.getInstance().stopScan();
            }
            // The returned GATT is kept only so that cleanupConnection can close it later.
            mGatt = BleManager.getInstance().connect(bleDevice, mConnectCallback);
            Logger2.i(TAG, "onScanning success: 开始连接ble");
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            Logger2.i(TAG, "onScanFinished: mNeedScan：" + mNeedScan);
            // Nothing matched during the whole scan, so any earlier GATT is closed and the
            // callback is removed.
            if (mNeedScan) {
                cleanupConnection();
            }
        }
    };

    /**
     * Posted one second after the view is created when the device is already connected but no
     * level is cached. The device is looked up by the saved MAC when the read runs.
     */
    private void requestBatteryRead() {
        Logger2.i(TAG, "onViewCreated read power by ble manager.");
        BleManager.getInstance().readCharacteristic(BleManager.getInstance().getBleDevice(mMacAddress),
                "0000180f-0000-1000-8000-00805f9b34fb",
                "00002a19-0000-1000-8000-00805f9b34fb",
                mReadCallback);
    }

    /**
     * 清除ble连接
     */
    public final void cleanupConnection() {
        // Called on disconnect, on a scan that found nothing, and on view creation for a device
        // that is not connected. mGatt may be null when no connect has run yet.
        if (mGatt != null) {
            mGatt.close();
        }
        BleManager.getInstance().removeScanCallback(mScanCallback);
    }

    @OnClick(R.id.rl_card)
    public void onViewClicked() {
        if (getActivity() == null) {
            return;
        }
        // Request code 1 pairs with onActivityResult. The detail screen receives the device and
        // the level cached at the time of the tap.
        if (mDevice != null) {
            Intent intent = new Intent(getActivity(), TicpodAncDeviceActivity.class);
            intent.putExtra("device", mDevice);
            intent.putExtra("battery", mBatteryLevel);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getActivity(),
                    R.string.ticpod_plus_device_disconnected,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ticpod_anc_card;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries a level back. A returned 0 still overwrites mBatteryLevel but
        // leaves the views unchanged; for example, 65 sets both sides to 65% and marks the card
        // connected.
        if (resultCode == 2) {
            int batteryLevel = data.getIntExtra("battery", 0);
            Logger2.i(TAG, String.format("onActivityResult: %s", batteryLevel));
            mBatteryLevel = batteryLevel;
            if (mBatteryLevel != 0) {
                tvBluetoothStatus.setText(R.string.ticpod_plus_connected);// 连接
                tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                Drawable drawable = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
                tvTicpodBatteryL.setText(mBatteryLevel + "%");
                batteryViewTicpodLeft.setBattery(mBatteryLevel);
                tvTicpodBatteryR.setText(mBatteryLevel + "%");
                batteryViewTicpodRight.setBattery(mBatteryLevel);
                Logger2.i(TAG, String.format("set mBatteryLevel onActivityResult: %s", batteryLevel));
            }
        } else if (requestCode == 1) {
            Logger2.i(TAG, "onActivityResult: requestCode");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // An empty default means no device was ever connected, which leads to the disconnected
        // branch at the end.
        mMacAddress = PreferenceUtil.getString(getActivity(), "anc_mac", "mac", "");
        Logger2.i(TAG, "onResume,anc_mac:" + mMacAddress);
        if (!TextUtils.isEmpty(mMacAddress)) {
            mDevice = BleManager.getInstance().getBleDevice(mMacAddress);
            // When the manager has no device for the saved address, the status view is left as
            // inflated.
            if (mDevice != null) {
                Logger2.d(TAG, "%s, %s", mDevice.getName(), mDevice.getAddress());
                int state = BleManager.getInstance().getConnectState(mDevice);
                Logger2.d(TAG, "onResume,state : %s", state);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
                    tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                       drawable.getMinimumHeight());
                tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
                // mBatteryLevel lives on the fragment instance, so a level known before the view
                // was recreated is shown without a new read.
                if (mBatteryLevel != 0) {
                    tvTicpodBatteryL.setText(mBatteryLevel + "%");
                    batteryViewTicpodLeft.setBattery(mBatteryLevel);
                    tvTicpodBatteryR.setText(mBatteryLevel + "%");
                    batteryViewTicpodRight.setBattery(mBatteryLevel);
                } else {
                    mHandler.postDelayed(this::requestBatteryRead,
                            1000);
                    }
                } else {
                    // 未连接时清除旧的ble连接
                    cleanupConnection();
                    // Only the status line is switched to disconnected here; the battery views
                    // keep whatever they showed.
                    tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                    tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
                    Drawable drawable = getResources().getDrawable(R.drawable.device_status_bloothconnect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
                }
            }
        } else {
            // With no saved address the card always starts out disconnected until a scan and
            // connect succeed.
            tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
            tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
            Drawable drawable = getResources().getDrawable(R.drawable.device_status_bloothconnect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
