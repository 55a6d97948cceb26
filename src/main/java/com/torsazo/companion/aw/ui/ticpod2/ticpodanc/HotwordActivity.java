/*
 * Shows a single switch for the earbuds' hotword setting, kept in step with one GATT
 * characteristic. initView requires a BleDevice in the "ble_device" extra, starts reading that
 * characteristic, and then sets up the toolbar, title and switch. A successful read sets
 * hotwordEnabled and the switch position. Each tap writes one byte to the same characteristic: 1
 * when the switch ends up on, 0 when off. Every finish reports result code 2 to the caller.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.ai.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;
import com.torsazo.ticpod.ui.widget.SwitchButton;

import app.core.BaseActivity2;
import app.core.BleManager;
import app.core.HexUtils;
import app.core.Logger2;
import app.core.ReadCallback;
import app.core.WriteCallback;

public class HotwordActivity extends BaseActivity2 {
    public SwitchButton switchHotword;
    /**
     * Reflects only the last successful read; writes from the switch do not change it.
     */
    public boolean hotwordEnabled;
    public BleDevice bleDevice;

    public WriteCallback writeCallback = new WriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            Logger2.log("HotwordActivity", "onWriteSuccess: " + HexUtils.toHexString(justWrite));
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Logger2.log("HotwordActivity", "onWriteFailure: " + exception.getDescription());

        }
    };

    @Override
    public void finish() {
        // Code 2 is set on every exit path, including the toolbar back button, so the caller
        // always gets the same result from this screen.
        setResult(2);
        super.finish();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        bleDevice = intent.getParcelableExtra("ble_device");
        // Without the device extra the screen cannot read or write anything, so startup fails with
        // an exception.
        if (bleDevice == null) {
            throw new RuntimeException("mBleDevice不可以为空");
        }
        Log.d("HotwordActivity", "initView mBleDevice:" + bleDevice);
        readHotwordStatus();

        Toolbar toolbar = (Toolbar) findViewById(com.torsazo.wear.common.R.id.toolbar);
        setupToolbar(toolbar);
        applyBackground(toolbar);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.csr_setting_hotword));

        switchHotword = findViewById(R.id.sw_hotword);
        switchHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, isChecked already returns the new position
                // the user chose.
                boolean checked = ((SwitchButton) v).isChecked();
                Log.d("HotwordActivity", "onClick: checked:" + checked);
                if (checked) {
                    // Writes a single byte 1 to the same service and characteristic that
                    // readHotwordStatus reads; writeCallback only logs the outcome, so the switch
                    // keeps its position even if the write fails.
                    BleManager.getInstance().writeCharacteristic(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", new byte[]{1}, writeCallback);
                } else {
                    BleManager.getInstance().writeCharacteristic(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", new byte[]{0}, writeCallback);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_csr2gen_hotword;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    /**
     * Reads the hotword characteristic asynchronously. Only a first byte of exactly 0x01 counts as
     * enabled; for example, {0x02} or {0x00} both turn the switch off. A failed read leaves
     * hotwordEnabled and the switch unchanged.
     */
    public final void readHotwordStatus() {
        Logger2.log("HotwordActivity", "getHotWordStatus");
        BleManager.getInstance().readCharacteristic(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", new ReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                Logger2.log("HotwordActivity", "onReadSuccess: " + HexUtils.toHexString(data, true));
                if (data[0] == 0x01) {
                    hotwordEnabled = true;
                } else {
                    hotwordEnabled = false;
                }
                switchHotword.setChecked(hotwordEnabled);
            }

            @Override
            public void onReadFailure(BleException exception) {

            }
        });
    }
}
