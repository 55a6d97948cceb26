/*
 * Card showing connection status and left/right battery levels for the earbuds whose address is
 * saved under the "mac" preference. onResume reads that address and looks the device up in
 * BleConnectionManager. It then either shows the connected state and reads the battery, or starts
 * connectByMac. connectCallback updates the status, saves the address on success, and schedules a
 * battery read one second later; after a disconnect not flagged as active, it reconnects. Tapping
 * the card opens TicpodPlusDeviceActivity only once a device is known.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.ai.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import app.core.BleConnectionManager;
import app.core.BleManager;
import app.core.MainThreadHandler;
import app.core.BaseFragment4;
import app.core.BleReadListener;
import app.core.Logger2;
import app.core.PreferenceUtil;
import app.core.BleConnectCallback;
import app.core.HexUtils;

public class TicPodsPlusDeviceCardFragment extends BaseFragment4 {
  private static final String TAG = "TicPodsPlusDeviceCardFr";
  /**
   * These are the Bluetooth standard Battery Service (0x180F) and Battery Level characteristic
   * (0x2A19), written with the 128-bit base UUID.
   */
  private static final String BATTERY_SERVICE_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
  private static final String BATTERY_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
  /**
   * Refreshed from preferences on each onResume; connect() uses whatever value it holds.
   */
  public String mac;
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
   * Set by the onResume lookup and by onConnectSuccess. While it is null, a card tap shows a toast
   * instead of opening the device screen.
   */
  public BleDevice device;

  @Override
  public String getModule() {
    return "ticpods";
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_ticpod_plus_card;
  }

  public BleReadListener batteryReadCallback = new BleReadListener() {
    @Override
    public void onReadFailure(BleException exception) {
      Logger2.logFormat(TAG, "onReadFailure: %s", exception.getDescription());
    }

    @Override
    public void onReadSuccess(byte[] data) {
      // data[0]: left battery value, data[1]: right battery value
      Logger2.logFormat(TAG, "onReadSuccess: %s", HexUtils.toHexString(data, true));
      // Views are null once unbound, so a read that completes after the fragment's view is gone is
      // dropped.
      if (tvTicpodBatteryL == null) {
        return;
      }
      // The byte is promoted to int before concatenation, so a byte value of 85 gives "85%".
      tvTicpodBatteryL.setText(data[0] + "%");
      batteryViewTicpodLeft.setBattery(data[0]);

      tvTicpodBatteryR.setText(data[1] + "%");
      batteryViewTicpodRight.setBattery(data[1]);

    }
  };
  public BleConnectCallback connectCallback = new BleConnectCallback() {
    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
      Logger2.log(TAG, "ble connect onDisConnected");
      // The status update is skipped while the view is gone, but clearing and reconnecting below
      // still run.
      if (tvBluetoothStatus != null) {
        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
        Drawable iconDraw = getResources().getDrawable(R.drawable.device_status_bloothconnect);
        iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
        tvBluetoothStatus.setCompoundDrawables(iconDraw, null, null, null);
      }
      // Reconnect device
      BleConnectionManager.getInstance().clearConnection(TicPodsPlusDeviceCardFragment.this.device);
      // The connection is cleared for the fragment's own device field, not the callback parameter.
      // Reconnection happens only when the disconnect is not flagged as active.
      if (!isActiveDisConnected) {
        connect();
      }
    }

    @Override
    public void onStartConnect(BluetoothGatt gatt) {
      Logger2.log(TAG, "ble connect onStartConnect");
    }

    @Override
    public void onConnectFail(BleDevice device, BleException exception) {
      Logger2.log(TAG, "ble connect onConnectFail");
      // Only the text changes on failure; the colour and icon keep their previous values and no
      // retry is made here.
      if (tvBluetoothStatus != null) {
        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
      }
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
      // Returning here also avoids requireActivity below, which throws when the fragment is
      // detached.
      if (getActivity() == null) {
        Logger2.log(TAG, "onConnectSuccess getActivity = null");
        return;
      }
      // Storing the device lets card clicks and the delayed read use it.
      TicPodsPlusDeviceCardFragment.this.device = device;
      Logger2.logFormat(TAG, "ble connect onConnectSuccess  name : %s, mac : %s", device
          .getName(), device.getAddress());
      if (tvBluetoothStatus != null) {
        tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
        Drawable iconDraw = getResources().getDrawable(R.drawable.ic_ticpod_connected);
        iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
        tvBluetoothStatus.setCompoundDrawables(iconDraw, null, null, null);
      }
      // Persisting the address lets the next onResume find the device.
      PreferenceUtil.putString(requireActivity(), "mac", "mac", device.getAddress());
      // The read runs 1000 ms later on the main thread and uses whatever the device field holds at
      // that moment.
      MainThreadHandler.get().postDelayed(() -> {
        BleConnectionManager.getInstance().read(TicPodsPlusDeviceCardFragment.this.device, BATTERY_SERVICE_UUID,
            BATTERY_UUID, batteryReadCallback);
      }, 1 * 1000L);

    }
  };

  @OnClick
  public void onViewClicked() {
    if (getActivity() != null) {
      if (device != null) {
        Intent intent = new Intent(getActivity(), TicpodPlusDeviceActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
      } else {
        Toast.makeText(getActivity(), R.string.ticpod_plus_device_disconnected, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() != null) {
      Logger2.log(TAG, "onResume mac =   " + mac);
      // Read on each resume, so earbuds removed elsewhere are not looked up again.
      mac = PreferenceUtil.getString(getActivity(), "mac", "mac", "");
      Logger2.log(TAG, "onResume SharedPrefsUtils get mac =   " + mac);
      // With an empty address, nothing runs and the status view keeps its current text.
      if (!TextUtils.isEmpty(mac)) {
        device = BleConnectionManager.getInstance().getDevice(mac);
        if (device != null) {
          // When the device is already connected, the battery is read immediately, with no delay.
          if (BleConnectionManager.getInstance().getConnectState(device) == BleManager.STATE_CONNECTED) {
            Logger2.log(TAG, "onResume mBleDevice state is connected");
            tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
            tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
            Drawable iconDraw = getResources().getDrawable(R.drawable.ic_ticpod_connected);
            iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
            tvBluetoothStatus.setCompoundDrawables(iconDraw, null, null, null);
            BleConnectionManager.getInstance().read(device, BATTERY_SERVICE_UUID,
                BATTERY_UUID, batteryReadCallback);
          } else {

            // Disconnected
            connect();
            Logger2.log(TAG, "onResume mBleDevice state is disconnected");
            tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
            tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
            Drawable iconDraw = getResources().getDrawable(R.drawable.device_status_bloothconnect);
            iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
            tvBluetoothStatus.setCompoundDrawables(iconDraw, null, null, null);
          }

        } else {
          // The manager knows no device for this address, so the status shows disconnected and no
          // connection is attempted.
          Logger2.log(TAG, "onResume mBleDevice is null");
          tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
          tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
          Drawable iconDraw = getResources().getDrawable(R.drawable.device_status_bloothconnect);
          iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
          tvBluetoothStatus.setCompoundDrawables(iconDraw, null, null, null);
        }
      }
    }
  }

  /**
   * Connects by the current mac using the fragment's connectCallback, so results arrive through
   * the same status and battery handling.
   */
  public final void connect() {
    BleConnectionManager.getInstance().connectByMac(mac, connectCallback);
  }

}
