/*
 * Shows the settings screen for one earbud device: its connection state, its battery level, a
 * four-page ViewPager of fragments, and a two-cell grid of voice-feature switches. The device
 * comes in as an intent extra. The screen then reads the hotword state, the quick-word state and,
 * if still unknown, the battery level over BLE, each read starting from the previous read's
 * callback. A local broadcast receiver, registered in onCreate and removed in onDestroy, repaints
 * the connection and battery views as status messages arrive. Switch taps in the grid write one
 * byte to the same characteristics that were read.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticpod2.SlidingIndicator;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncAssistantFragment;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncCheckModelFragment;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncMusicFragment;
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment.AncTelephoneFragment;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;
import com.torsazo.ticpod.ui.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity2;
import androidx.fragment.app.FragmentPagerAdapter;
import app.core.BaseViewHolder;
import app.core.BleManager;
import app.core.BleReadCallback;
import app.core.BleWriteCallback;
import app.core.DensityUtils;
import app.core.HexUtils;
import app.core.LocalBroadcastHelper;
import app.core.Logger3;
import app.core.PreferenceUtil;

public class TicpodAncDeviceActivity extends BaseActivity2 {
    @BindView(com.torsazo.companion.ai.R.id.tb_back)
    Toolbar tbBack;
    @BindView(com.torsazo.companion.ai.R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(com.torsazo.companion.ai.R.id.tv_bluetooth_status)
    TextView tvBluetoothStatus;
    @BindView(com.torsazo.companion.ai.R.id.tv_ticpod_battery_l)
    TextView tvTicpodBatteryL;
    @BindView(com.torsazo.companion.ai.R.id.tv_ticpod_battery_r)
    TextView tvTicpodBatteryR;
    @BindView(com.torsazo.companion.ai.R.id.batteryViewTicpodLeft)
    BatteryIconView batteryViewTicpodLeft;
    @BindView(com.torsazo.companion.ai.R.id.batteryViewTicpodRight)
    BatteryIconView batteryViewTicpodRight;
    @BindView(com.torsazo.companion.ai.R.id.rvProfiles)
    RecyclerView rvProfilese;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(com.torsazo.companion.ai.R.id.SlidingIndicator)
    SlidingIndicator slidingIndicator;

    /**
     * Taken from the "device" intent extra in initData and passed to every BLE read and write on
     * this screen, including those made by ProfileAdapter.
     */
    public BleDevice bleDevice;
    public ProfileAdapter profileAdapter;

    /**
     * A value of 0 means "not known yet". The battery labels are left untouched while it is 0, and
     * only while it is 0 does readQuickWordStatus go on to read the battery characteristic.
     */
    public int batteryLevel;

    /**
     * Mirror the first byte of the last successful quick-word and hotword reads; each is copied
     * into ProfileAdapter so the switches show the device state.
     */
    public boolean quickWordEnabled;
    public boolean hotwordEnabled;

    public StatusReceiver statusReceiver;

    @Override public int getLayoutId() {
        return R.layout.activity_ticpod_anc_device;
    }

    @Override public String getModule() {
        return "ticpods";
    }

    @Override public void initData() {
        // The "device" extra is required: without it bleDevice is null and getAddress below
        // throws.
        bleDevice = getIntent().getParcelableExtra("device");
        // A caller that already knows the battery level passes it here; 0, the default, makes the
        // read chain fetch it from the device.
        batteryLevel = getIntent().getIntExtra("battery", 0);
        String mac = bleDevice.getAddress();
        // Persists the address under the "anc_mac" preference file with the key "mac".
        PreferenceUtil.putString(this, "anc_mac", "mac", mac);
        Log.d("TicpodAncDeviceActivity", "initData: anc_mac\u662f\uff1a" + mac);
        slidingIndicator.init();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AncCheckModelFragment());
        fragments.add(new AncTelephoneFragment());
        fragments.add(new AncMusicFragment());
        fragments.add(new AncAssistantFragment());
        // The adapter reports a fixed count of 4, so this list must hold at least four fragments.
        viewPager.setAdapter(new AncPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Feeds the page index plus the fractional scroll offset to the indicator, so it
                // moves continuously while the user drags between pages.
                slidingIndicator.scrollTo(position, positionOffset);
            }

            @Override public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override public void initView() {
        // Closes the screen without calling setResult, so only onBackPressed reports the battery
        // level back to the caller.
        tbBack.setNavigationOnClickListener(v -> finish());
        ((SimpleItemAnimator) rvProfilese.getItemAnimator()).setSupportsChangeAnimations(false);
        profileAdapter = new ProfileAdapter(this, bleDevice);
        rvProfilese.setAdapter(profileAdapter);
        // The listener must be set before the rows are bound, because onBindViewHolder attaches an
        // item click handler only when a listener exists. Row 0 opens the hotword screen with
        // request code 1 and row 1 opens the quick-word screen with request code 2.
        profileAdapter.setOnProfileClickListener(new OnProfileClickListener() {
            @Override public void onProfileClick(int position) {
                if (position == 0) {
                    Intent intent = new Intent(TicpodAncDeviceActivity.this, HotwordActivity.class);
                    intent.putExtra("ble_device", bleDevice);
                    startActivityForResult(intent, 1);
                } else if (position == 1) {
                    Intent intent = new Intent(TicpodAncDeviceActivity.this, QuickWordActivity.class);
                    intent.putExtra("ble_device", bleDevice);
                    startActivityForResult(intent, 2);
                }
            }
        });

        // Two columns, so the two profile cells sit side by side in one row.
        rvProfilese.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int space = DensityUtils.dpToPx(this, 6.0F);
        // The same pixel spacing is used for all four sides; SpacingItemDecoration splits the
        // horizontal part between the two cells.
        rvProfilese.addItemDecoration(new SpacingItemDecoration(2, space, space, space, space));
        // Starts the chain: hotword read, then quick-word read, then the battery read if
        // batteryLevel is still 0.
        readHotwordStatus(profileAdapter);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match those used in initView. Code 1 re-runs the full chain, while
        // code 2 refreshes only the quick-word switch (plus the battery if unknown) after the user
        // returns from that screen.
        switch (requestCode){
            case 1:
                readHotwordStatus(profileAdapter);
                Log.d("TicpodAncDeviceActivity", "onActivityResult: getHotWordStatus");
                break;
            case 2:
                readQuickWordStatus(profileAdapter);
                Log.d("TicpodAncDeviceActivity", "onActivityResult: getQuickWordStatus");
                break;

            default:
                break;
        }
    }

    @Override public void onBackPressed() {
        Log.d("TicpodAncDeviceActivity", "onBackPressed: ");
        Intent intent = new Intent();
        intent.putExtra("battery", batteryLevel);
        // Result code 2 carries the current battery level back in the "battery" extra.
        setResult(2, intent);
        super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusReceiver = new StatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torsazo.ticpod.action_ble_status");
        // The receiver is registered with the local broadcast helper, not the system, so it only
        // hears broadcasts sent inside this app through that helper.
        LocalBroadcastHelper.getInstance(this).registerReceiver(statusReceiver, intentFilter);
        ButterKnife.bind(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(statusReceiver);
    }

    @Override public void onResume() {
        super.onResume();
        // Asks the BLE manager for the live state on every resume, so the label is correct even if
        // a status broadcast was missed while the screen was in the background.
        int connectionState = BleManager.getInstance().getConnectionState(bleDevice);
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
            tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_ticpod_connected);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);

            // A level of 0 means unknown, so the labels keep their layout defaults until a value
            // arrives.
            if (batteryLevel != 0){
                tvTicpodBatteryL.setText(batteryLevel + "%");
                batteryViewTicpodLeft.setBattery(batteryLevel);
                tvTicpodBatteryR.setText(batteryLevel + "%");
                batteryViewTicpodRight.setBattery(batteryLevel);
            }
        } else {
            tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
            tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
            Drawable drawable = getResources().getDrawable(R.drawable.device_status_bloothconnect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
        }
    }
    @OnClick public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the title row opens the ANC close screen; no result is expected back.
            case R.id.rl_title:
                Intent intent = new Intent(this, TicPodAncCloseActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Inner, not static, because it writes straight into the activity's views and reads
     * batteryLevel. Only the "connect", "disconnect" and "battery" status values are acted on; any
     * other value is ignored.
     */
    public class StatusReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if ("com.torsazo.ticpod.action_ble_status".equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                if ("connect".equals(status)) {
                    tvBluetoothStatus.setText(R.string.ticpod_plus_connected);
                    tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_btn_shape));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_ticpod_connected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);

                    // On reconnect the hotword chain is re-read only when a battery level is
                    // already known; otherwise only the status label changes.
                    if (batteryLevel != 0){
                        tvTicpodBatteryL.setText(batteryLevel + "%");
                        batteryViewTicpodLeft.setBattery(batteryLevel);
                        tvTicpodBatteryR.setText(batteryLevel + "%");
                        batteryViewTicpodRight.setBattery(batteryLevel);
                        readHotwordStatus(profileAdapter);

                        Log.d("TicpodAncDeviceActivity", "onReceive: connect");
                    }
                } else if ("disconnect".equals(status)) {
                    Log.d("TicpodAncDeviceActivity", "onReceive: disconnected");
                    tvBluetoothStatus.setText(R.string.ticpod_plus_disconnected);
                    tvBluetoothStatus.setTextColor(getResources().getColor(R.color.color_text_grey));
                    Drawable drawable = getResources().getDrawable(R.drawable.device_status_bloothconnect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvBluetoothStatus.setCompoundDrawables(drawable, null, null, null);
                } else if ("battery".equals(status)){
                    // A missing extra gives 0, which is then shown as "0%". This branch updates
                    // the views but not batteryLevel, so the field keeps its earlier value.
                    int battery = intent.getIntExtra("battery", 0);
                    Log.d("TicpodAncDeviceActivity", "onReceive: battery:" + battery);
                    tvTicpodBatteryL.setText(battery + "%");
                    batteryViewTicpodLeft.setBattery(battery);
                    tvTicpodBatteryR.setText(battery + "%");
                    batteryViewTicpodRight.setBattery(battery);
                }
            }
        }
    }


    /**
     * Reads the hotword characteristic and hands over to readQuickWordStatus whether the read
     * succeeds or fails. Each read therefore starts only from the previous read's callback, never
     * in parallel with it.
     */
    public final void readHotwordStatus(ProfileAdapter adapter) {
        BleManager.getInstance().read(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
            @Override public void onReadSuccess(byte[] data) {
                Logger3.log("TicpodAncDeviceActivity", "getHotWordStatus onReadSuccess: " + HexUtils.toHexString(data, true));
                // Only a first byte of 0x01 counts as enabled; any other value turns the switch
                // off.
                if (data[0] == 0x01) {
                    hotwordEnabled = true;
                } else {
                    hotwordEnabled = false;
                }
                // setHotwordEnabled calls notifyDataSetChanged, so both grid cells are rebound
                // with the new state.
                adapter.setHotwordEnabled(hotwordEnabled);
                readQuickWordStatus(adapter);
            }

            @Override public void onReadFailure(BleException exception) {
                Logger3.log("TicpodAncDeviceActivity", "getHotWordStatus onReadFailure: " + exception.getDescription());
                readQuickWordStatus(adapter);
            }
        });
    }

    /**
     * Reads the quick-word characteristic, updates the second switch, and then reads the battery
     * only when batteryLevel is still 0. A failure shows the BLE error in a toast but still falls
     * through to the battery read.
     */
    public final void readQuickWordStatus(ProfileAdapter adapter) {
        BleManager.getInstance().read(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
            @Override public void onReadSuccess(byte[] data) {
                Logger3.log("TicpodAncDeviceActivity", "getQuickWordStatus onReadSuccess: " + HexUtils.toHexString(data, true));
                if (data[0] == 0x01) {
                    quickWordEnabled = true;
                } else {
                    quickWordEnabled = false;
                }
                adapter.setQuickWordEnabled(quickWordEnabled);
                if (batteryLevel != 0) return;
                // The service and characteristic UUIDs here are the standard Bluetooth SIG Battery
                // Service and Battery Level, whose value is one byte of percent.
                BleManager.getInstance().read(bleDevice, "0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", batteryCallback);
            }

            @Override public void onReadFailure(BleException exception) {
                Logger3.log("TicpodAncDeviceActivity", "getQuickwordStatus onReadFailure: " + exception.getDescription());
                Toast.makeText(TicpodAncDeviceActivity.this, exception.getDescription(), Toast.LENGTH_LONG).show();

                if (batteryLevel != 0) return;
                BleManager.getInstance().read(bleDevice, "0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", batteryCallback);
            }
        });
    }

    /**
     * Handles the battery read. The first byte sets batteryLevel and both sides. An optional
     * second byte then overrides the right side, so {0x50, 0x3C} shows 80% left and 60% right and
     * stores 80.
     */
    public BleReadCallback batteryCallback = new BleReadCallback() {
        @Override public void onReadSuccess(byte[] data) {
            // read success, UI updates.
            Logger3.log("TicpodAncDeviceActivity", "onReadSuccess:\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 " + HexUtils.toHexString(data, true));

            if (data != null && data.length > 0) {
                batteryLevel = data[0];
                tvTicpodBatteryL.setText(data[0] + "%");
                batteryViewTicpodLeft.setBattery(data[0]);
                tvTicpodBatteryR.setText(data[0] + "%");
                batteryViewTicpodRight.setBattery(data[0]);
            }
            // With a single byte the right side keeps the value from data[0], so both earbuds show
            // the same percent.
            if (data != null && data.length > 1) {
                tvTicpodBatteryR.setText(data[1] + "%");
                batteryViewTicpodRight.setBattery(data[1]);
            }

        }

        @Override public void onReadFailure(BleException exception) {
            Logger3.log("TicpodAncDeviceActivity", "onReadFailure: " + exception.getDescription());
        }
    };

    /**
     * Looks up the four child views once per inflated row, so onBindViewHolder only sets values.
     */
    public static class ProfileViewHolder extends BaseViewHolder {
        public ImageView profileIcon;
        public TextView titleView;
        public TextView statusView;
        public SwitchButton switchButton;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            switchButton = itemView.findViewById(R.id.sbProfile);
            profileIcon = itemView.findViewById(R.id.ivProfile);
            titleView = itemView.findViewById(R.id.tvProfileInfo);
            statusView = itemView.findViewById(R.id.tvProfileStatus);
        }
    }


    /**
     * Shows one cell per entry in icons: position 0 is the hotword switch and position 1 is the
     * quick-word switch. The titles and tips arrays are indexed by the same position, so all three
     * arrays must stay the same length.
     */
    public static class ProfileAdapter extends RecyclerView.Adapter<ProfileViewHolder> {
        public Context context;
        public BleDevice bleDevice;
        public OnProfileClickListener onProfileClickListener;

        public int[] icons = new int[]{
                R.drawable.ic_setting_wakeup_e,
                R.drawable.ic_ticpod2_setting_quickword_open,
        };
        public int[] titles = new int[]{
                R.string.csr_setting_hotword,
                R.string.ticpod2_setting_quick_word_cmd
        };
        public int[] tips = new int[]{
                R.string.csr_setting_hotword_tip,
                R.string.ticpod2_setting_quick_word_cmd
        };
        /**
         * Copies of the activity's flags; changing them through the setters rebinds the rows.
         */
        public boolean quickWordEnabled;
        public boolean hotwordEnabled;

        public ProfileAdapter(Context context, BleDevice bleDevice) {
            this.context = context;
            this.bleDevice = bleDevice;
        }

        @Override public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProfileViewHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.item_ticpod_anc_content_setting_profile, parent, false));
        }

        @Override public void onBindViewHolder(ProfileViewHolder holder, int position) {
            holder.titleView.setText(titles[position]);
            holder.statusView.setText(tips[position]);
            holder.profileIcon.setBackground(context.getDrawable(icons[position]));
            // The checked state is reset on every bind from the stored flags, so a recycled view
            // never keeps a stale toggle.
            if (position == 0){
                holder.switchButton.setChecked(hotwordEnabled);
            }else {
                holder.switchButton.setChecked(quickWordEnabled);
            }

            holder.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the switch state at click time and writes it as one byte, 0x01 for on
                    // and 0x00 for off. It uses the same characteristic that readHotwordStatus or
                    // readQuickWordStatus reads for that row.
                    boolean clicked = ((SwitchButton) v).isChecked();
                    if (position == 0){
                        if (clicked) {
                            // Write results are only logged. The stored flag is not changed here,
                            // so it stays as last read until the next read or rebind.
                            BleManager.getInstance().write(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", new byte[]{0x01}, writeCallback);
                        } else {
                            BleManager.getInstance().write(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", new byte[]{0x00}, writeCallback);
                        }
                    }else if (position == 1){
                        if (clicked) {
                            BleManager.getInstance().write(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb", new byte[]{0x01}, writeCallback);
                        } else {
                            BleManager.getInstance().write(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb", new byte[]{0x00}, writeCallback);
                        }
                    }

                }
            });

            // A row bound before a listener is set gets no item click handler until it is rebound.
            if (onProfileClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProfileClickListener.onProfileClick(position);
                    }
                });
            }

        }

        @Override public int getItemCount() {
            // icons.length fixes the row count at 2.
            return icons.length;
        }

        public void setQuickWordEnabled(boolean enabled) {
            this.quickWordEnabled = enabled;
            // Rebinds every row, not just the changed one, since both states are applied in
            // onBindViewHolder.
            notifyDataSetChanged();
        }

        public void setHotwordEnabled(boolean enabled) {
            this.hotwordEnabled = enabled;
            notifyDataSetChanged();
        }

        public void setOnProfileClickListener(OnProfileClickListener listener) {
            this.onProfileClickListener = listener;
        }

        /**
         * Shared by every switch write; failures are logged and not shown to the user.
         */
        public BleWriteCallback writeCallback = new BleWriteCallback() {
            @Override public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Logger3.log("TicpodAncDeviceActivity", "onWriteSuccess: " + HexUtils.toHexString(justWrite));
            }

            @Override public void onWriteFailure(BleException exception) {
                Logger3.log("TicpodAncDeviceActivity", "onWriteFailure: " + exception.getDescription());
            }
        };
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int spacingLeft;
        public int spacingTop;
        public int spacingRight;
        public int spacingBottom;

        public SpacingItemDecoration(int spanCount, int spacingLeft, int spacingTop, int spacingRight,
                                     int spacingBottom) {
            this.spanCount = spanCount;
            this.spacingLeft = spacingLeft;
            this.spacingTop = spacingTop;
            this.spacingRight = spacingRight;
            this.spacingBottom = spacingBottom;
        }

        /**
         * Sets margins only for the first two cells. For example, with spacing 18 and spanCount 2,
         * cell 0 (column 0) gets left 0 and right 9, and cell 1 (column 1) gets left 18 - 18/2 = 9
         * and right 2*18/2 - 18 = 0. That leaves an 18 px gap between them and none at the outer
         * edges.
         */
        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Both values come from the same adapter position; column is that position modulo
            // spanCount.
            int column = parent.getChildAdapterPosition(view) % spanCount;
            int childAdapterPosition = parent.getChildAdapterPosition(view);

            if (childAdapterPosition == 0) {
                outRect.left = 0;
            } else if (childAdapterPosition == 1) {
                outRect.left = spacingLeft - column * spacingLeft / spanCount;
            }

            // Only cells in the first row get a top margin, so rows below are separated by the
            // bottom margin alone.
            if (childAdapterPosition < spanCount) {
                outRect.top = spacingTop;
            }

            if (childAdapterPosition == 0) {
                outRect.right = (column + 1) * spacingRight / spanCount;
            } else if (childAdapterPosition == 1) {
                outRect.right = (column + 1) * spacingRight / spanCount - spacingRight;
            }

            // Every cell, including any beyond the first two, gets the full bottom spacing.
            outRect.bottom = spacingBottom;

        }
    }


    /**
     * Receives the adapter position of the tapped grid cell, 0 or 1.
     */
    public interface OnProfileClickListener {
        void onProfileClick(int position);
    }

    /**
     * Inner so it can be built from initData with the activity's fragment manager. Pages are
     * returned from the supplied list by index.
     */
    public class AncPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at 4 rather than taken from fragments.size(), so getItem fails for any position
         * the list does not hold.
         */
        public final int fragmentCount = 4;
        public List<Fragment> fragments;

        public AncPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragmentCount;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Both overrides only delegate, so the default FragmentPagerAdapter behaviour of
            // attaching and detaching fragments is unchanged.
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }
}
