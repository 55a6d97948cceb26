/*
 * Shows one paired earbud device with its connection status, a health-mode switch, left and right
 * battery levels, and three swipeable pages for telephone, music and assistant settings. The
 * device comes from the launching intent and its address is saved in preferences. initView then
 * either subscribes to the device's notifications, if it is already connected, or starts a
 * connect. On each successful connect, notifications on the first service pair are enabled after a
 * one-second delay; the health callback sets the switch from the first byte and then subscribes to
 * the second pair, whose callback fills the battery views. The switch writes 4 or 8 to the first
 * pair's characteristic and flips itself back if the write fails.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment.AssistantFragment;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment.MusicFragment;
import com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment.TelephoneFragment;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity2;
import androidx.fragment.app.FragmentPagerAdapter;
import app.core.BleConnectCallback;
import app.core.BleManager;
import app.core.BleReadCallback;
import app.core.BleWriteCallback;
import app.core.HexUtils;
import app.core.Logger3;
import app.core.MainHandler;
import app.core.PreferenceUtil;

public class TicpodPlusDeviceActivity extends BaseActivity2 {
  private static final String TAG = "TicpodPlusDeviceActivity";
  /**
   * Passed twice to PreferenceUtil each time the address is saved or read back, so changing it
   * changes where the address is stored.
   */
  public static final String KEY_MAC = "mac";
  @BindView(R.id.switch_view)
  Switch switchView;
  @BindView(R.id.tv_telephone)
  TextView tvTelephone;
  @BindView(R.id.tv_music)
  TextView tvMusic;
  @BindView(R.id.tv_assistant)
  TextView tvAssistant;
  @BindView(com.torsazo.companion.R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.tb_back)
  Toolbar tbBack;
  @BindView(R.id.tv_bluetooth_status)
  TextView tvBluetoothStatus;

  @BindView(R.id.batteryViewTicpodLeft)
  BatteryIconView batteryViewTicpodLeft;
  @BindView(R.id.tv_ticpod_battery_l)
  TextView tvTicpodBatteryL;
  @BindView(R.id.batteryViewTicpodRight)
  BatteryIconView batteryViewTicpodRight;
  @BindView(R.id.tv_ticpod_battery_r)
  TextView tvTicpodBatteryR;
  @BindView(R.id.rl_title)
  RelativeLayout rlTitle;

  /**
   * Target of every read, write, listen, connect and disconnect call here; set from the intent in
   * initData and replaced with the connected instance in onConnectSuccess.
   */
  private BleDevice device;
  /**
   * Reports the outcome of a switch write. The switch has already flipped by the time the write
   * starts, so a failure flips it back to its previous state; that change does not come from a
   * press, so the switch listener skips it and no second write is sent.
   */
  private final BleWriteCallback healthWriteCallback = new BleWriteCallback() {
    @Override
    public void onWriteFailure(BleException exception) {
      Logger3.d(TAG, "Write health info! onWriteFailure : %s", exception.getDescription());
      // 当接口调用失败的时候，最后将开关的状态恢复
      if (switchView.isChecked()) {
        switchView.setChecked(false);
      } else {
        switchView.setChecked(true);
      }
      Toast.makeText(TicpodPlusDeviceActivity.this,exception.getDescription(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
      Logger3.d(TAG,"Write health info! onWriteSuccess : %s",HexUtils.toHexString(justWrite));
    }
  };

  /**
   * Receives events for connects started by reconnect; it updates the status label, records the
   * address and, after a successful connect, arms the notifications.
   */
  private final BleConnectCallback connectCallback = new BleConnectCallback() {
    @Override
    public void onStartConnect(BluetoothGatt gatt) {
      Logger3.i(TAG, "ble connect onStartConnect");
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
      Logger3.i(TAG, "ble connect onConnectFail");
      if (tvBluetoothStatus != null) {
        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
      }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
      // Connect results can arrive after the screen has closed; returning here keeps a closing
      // activity from touching its views or scheduling notifications.
      if (isFinishing() || isDestroyed()) {
        Logger3.i(TAG, "onConnectSuccess Activity isFinishing or isDestroyed");
        return;
      }
      device = bleDevice;
      Logger3.d(TAG, "ble connect onConnectSuccess  name : %s, mac : %s", bleDevice.getName(),
          bleDevice.getAddress());
      if (tvBluetoothStatus != null) {
        tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
        Drawable ic_ticpod_connected = getResources().getDrawable(R.drawable.ic_ticpod_connected);
        // 这一步必须要做,否则不会显示.
        ic_ticpod_connected.setBounds(0, 0,
            ic_ticpod_connected.getMinimumWidth(), ic_ticpod_connected.getMinimumHeight());
        tvBluetoothStatus.setCompoundDrawables(ic_ticpod_connected, null, null, null);
      }
      PreferenceUtil.putString(TicpodPlusDeviceActivity.this, KEY_MAC, KEY_MAC, bleDevice.getAddress());
      // enableNotify reads the device field when it runs one second later, so it uses whatever
      // device is stored at that moment.
      MainHandler.getInstance().postDelayed(this::enableNotify, 1000);

    }

    @Override
    public void onDisConnected(boolean isActive, BleDevice bleDevice, BluetoothGatt gatt, int status) {
      Logger3.i(TAG, "ble connect onDisConnected");
      if (tvBluetoothStatus != null) {
        tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
        tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
        Drawable ic_device_status_bloothconnect =
            getResources().getDrawable(R.drawable.device_status_bloothconnect);
        // 这一步必须要做,否则不会显示.
        ic_device_status_bloothconnect.setBounds(0, 0,
            ic_device_status_bloothconnect.getMinimumWidth(), ic_device_status_bloothconnect.getMinimumHeight());
        tvBluetoothStatus.setCompoundDrawables(ic_device_status_bloothconnect, null, null, null);
      }
      // After a disconnect, the old connection is released and a new one is started by address
      // straight away, unless the screen is closing. A failed connect only updates the label and
      // does not retry.
      BleManager.getInstance().disconnect(device);
      if (isFinishing() || isDestroyed()) {
        return;
      }
      reconnect();
    }

    // Subscribes to the first service pair with healthReadCallback, which in turn subscribes to
    // the second pair, so one call arms both listeners.
    private void enableNotify() {
      BleManager.getInstance().listen(device,
          "00008868-0000-1000-8000-00805f9b34fb",
          "00008878-0000-1000-8000-00805f9b34fb",
          healthReadCallback);
    }
  };
  /**
   * Fills both battery indicators from one notification, so the data needs at least two bytes.
   * Values are Java signed bytes shown as they are; for example 0x55 gives 85 and the text 85%.
   */
  private final BleReadCallback powerCallback = new BleReadCallback() {
    @Override
    public void onReadFailure(BleException exception) {
      Logger3.d(TAG, "Read power info! onReadFailure: %s", exception.getDescription());
    }

    @Override
    public void onReadSuccess(byte[] data) {
      Logger3.d(TAG, "Read power info! onReadSuccess : %s", HexUtils.toHexString(data,true));
      // 获取到的power存在左右耳
      tvTicpodBatteryL.setText(data[0] + "%");
      batteryViewTicpodLeft.setBattery(data[0]);
      tvTicpodBatteryR.setText(data[1] + "%");
      batteryViewTicpodRight.setBattery(data[1]);
    }
  };

  /**
   * Mirrors the device's health state into the switch, then subscribes to the battery pair. The
   * battery subscription is made on both success and failure, so battery levels are still
   * requested when this read fails.
   */
  private final BleReadCallback healthReadCallback = new BleReadCallback() {
    @Override
    public void onReadFailure(BleException exception) {
      Logger3.d(TAG, "Read health info! onReadFailure : %s", exception.getDescription());
      BleManager.getInstance().listen(device,
          "0000180f-0000-1000-8000-00805f9b34fb",
          "00002a19-0000-1000-8000-00805f9b34fb",
          powerCallback);
    }

    @Override
    public void onReadSuccess(byte[] data) {
      Logger3.d(TAG, "Read health info! onReadSuccess : %s", HexUtils.toHexString(data,true));
      // Only a first byte of 4, the same value the switch writes when turned on, counts as on; any
      // other value, including 8, turns it off. These setChecked calls are not presses, so they
      // send no write.
      if (data[0] == 0x04) {
       switchView.setChecked(true);
      } else {
        switchView.setChecked(false);
      }
      BleManager.getInstance().listen(device,
          "0000180f-0000-1000-8000-00805f9b34fb",
          "00002a19-0000-1000-8000-00805f9b34fb",
          powerCallback);
    }
  };

  @Override
  public int getLayoutId() {
    return R.layout.activity_ticpod_plus_device;
  }

  @Override
  public String getModule() {
    return "ticpods";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binds the annotated view fields and click handlers; the view fields stay null until this
    // returns.
    ButterKnife.bind(this);
  }

  @Override
  public void initData() {
    // The order of this list fixes the page indexes: 0 telephone, 1 music, 2 assistant. The tab
    // labels and onViewClicked use the same indexes.
    final List<Fragment> fragmentList = new ArrayList<>();
    TelephoneFragment telephoneFragment = new TelephoneFragment();
    MusicFragment musicFragment = new MusicFragment();
    AssistantFragment assistantFragment = new AssistantFragment();
    fragmentList.add(telephoneFragment);
    fragmentList.add(musicFragment);
    fragmentList.add(assistantFragment);
    PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(), fragmentList);
    viewPager.setAdapter(pageAdapter);
    viewPager.setCurrentItem(0);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        if (position == 0) {
          tvTelephone.setSelected(true);
          tvMusic.setSelected(false);
          tvAssistant.setSelected(false);
        } else if (position == 1) {
          tvTelephone.setSelected(false);
          tvMusic.setSelected(true);
          tvAssistant.setSelected(false);
        } else if (position == 2) {
          tvTelephone.setSelected(false);
          tvMusic.setSelected(false);
          tvAssistant.setSelected(true);
        }
        viewPager.setCurrentItem(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // The launching intent must carry a BleDevice under the key device, and its address is saved
    // before the check below.
    BleDevice bleDevice = getIntent().getParcelableExtra("device");
    device = bleDevice;
    PreferenceUtil.putString(this, KEY_MAC, KEY_MAC, bleDevice.getAddress());
    // The activity closes only when the stored address reads back empty, for example when the
    // device reported an empty address.
    if (TextUtils.isEmpty(PreferenceUtil.getString(this, KEY_MAC, KEY_MAC, ""))) {
      finish();
    }
  }

  @Override
  public void initView() {
    tbBack.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    tvTelephone.setSelected(true);
    tvMusic.setSelected(false);
    tvAssistant.setSelected(false);
    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses send a write. Programmatic changes from healthReadCallback or from a
        // failed write return here, which stops those updates from being sent back to the device.
        if (!buttonView.isPressed()) {
          return;
        }
        // Turning the switch on writes the single byte 4 and turning it off writes 8, both to the
        // characteristic the health listener watches.
        if (isChecked) {
          BleManager.getInstance().write(device,
              "00008868-0000-1000-8000-00805f9b34fb",
              "00008878-0000-1000-8000-00805f9b34fb",
              new byte[]{4}, healthWriteCallback);
        } else {
          BleManager.getInstance().write(device,
              "00008868-0000-1000-8000-00805f9b34fb",
              "00008878-0000-1000-8000-00805f9b34fb",
              new byte[]{8}, healthWriteCallback);
        }
      }
    });
    // When the device is already connected no connect callback will fire, so the label is set and
    // the health listener is armed here. Otherwise a connect is started and onConnectSuccess does
    // both later.
    if (BleManager.getInstance().getConnectState(device) == BleManager.STATE_CONNECTED) {
      Logger3.i(TAG, "onResume mBleDevice state is connected");
      tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
      tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
      Drawable ic_ticpod_connected = getResources().getDrawable(R.drawable.ic_ticpod_connected);
      // 这一步必须要做,否则不会显示.
      ic_ticpod_connected.setBounds(0, 0,
          ic_ticpod_connected.getMinimumWidth(), ic_ticpod_connected.getMinimumHeight());
      tvBluetoothStatus.setCompoundDrawables(ic_ticpod_connected, null, null, null);
      BleManager.getInstance().listen(device,
          "00008868-0000-1000-8000-00805f9b34fb",
          "00008878-0000-1000-8000-00805f9b34fb",
          healthReadCallback);
    } else {
      reconnect();
      Logger3.i(TAG, "onResume mBleDevice state is disconnected");
      tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
      tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
      Drawable ic_device_status_bloothconnect =
          getResources().getDrawable(R.drawable.device_status_bloothconnect);
      // 这一步必须要做,否则不会显示.
      ic_device_status_bloothconnect.setBounds(0, 0,
          ic_device_status_bloothconnect.getMinimumWidth(), ic_device_status_bloothconnect.getMinimumHeight());
      tvBluetoothStatus.setCompoundDrawables(ic_device_status_bloothconnect, null, null, null);
    }
  }

  /**
   * Connects by the device's address rather than by the object, so device must be non-null here.
   */
  private void reconnect() {
    BleManager.getInstance().connect(device.getAddress(), connectCallback);
  }

  /**
   * The tab labels switch pages by the same indexes as the fragment list; the title row opens
   * TicPodPlusCloseActivity instead.
   */
  @OnClick({R.id.tv_telephone, R.id.tv_music, R.id.tv_assistant, R.id.rl_title})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_telephone:
        tvTelephone.setSelected(true);
        tvMusic.setSelected(false);
        tvAssistant.setSelected(false);
        viewPager.setCurrentItem(0);
        break;
      case R.id.tv_music:
        tvTelephone.setSelected(false);
        tvMusic.setSelected(true);
        tvAssistant.setSelected(false);
        viewPager.setCurrentItem(1);
        break;
      case R.id.tv_assistant:
        tvTelephone.setSelected(false);
        tvMusic.setSelected(false);
        tvAssistant.setSelected(true);
        viewPager.setCurrentItem(2);
        break;
      case R.id.rl_title:
        startActivity(new Intent(this, TicPodPlusCloseActivity.class));
        break;
      default:
    }
  }

  /**
   * Serves the three fragments built in initData. The count is fixed at 3, so the list must hold
   * at least three entries or getItem throws IndexOutOfBoundsException.
   */
  public class PageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private final int pageCount = 3;

    public PageAdapter(@NonNull FragmentManager fragmentManager, List<Fragment> fragments) {
      super(fragmentManager);
      this.fragments = fragments;
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    /**
     * This override and instantiateItem only delegate to FragmentPagerAdapter and add nothing to
     * its behavior.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }
  }
}
