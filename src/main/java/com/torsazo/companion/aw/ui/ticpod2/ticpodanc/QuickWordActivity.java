/*
 * Shows a single switch for the earbuds' quick-word setting, backed by one GATT characteristic in
 * the same service the hotword screen uses. initView requires a BleDevice in the "ble_device"
 * extra, starts an asynchronous read of that characteristic, and then sets up the toolbar, title
 * and switch. A successful read sets quickWordEnabled and the switch position. Each tap writes 1
 * for on or 0 for off to the same characteristic. Every finish reports result code 4 to the
 * caller.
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

public class QuickWordActivity extends BaseActivity2 {
    public SwitchButton switchQuickWord;
    /**
     * Reflects only the last successful read; writes made from the switch do not update it.
     */
    public boolean quickWordEnabled;

    public BleDevice bleDevice;

    public WriteCallback writeCallback = new WriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            Logger2.log("QuickWordActivity", "onWriteSuccess: " + HexUtils.toHexString(justWrite));
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Logger2.log("QuickWordActivity", "onWriteFailure: " + exception.getDescription());

        }
    };

    @Override
    public void finish() {
        // Result code 4 is set on every exit, back arrow included, which lets a caller tell this
        // screen's return apart from the hotword screen's code 2.
        setResult(4);
        super.finish();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        bleDevice = intent.getParcelableExtra("ble_device");
        // The screen cannot work without the device passed by the caller, so a missing extra ends
        // startup with an exception.
        if (bleDevice == null) {
            throw new RuntimeException("mBleDevice不可以为空");
        }
        Log.d("QuickWordActivity", "initView mBleDevice:" + bleDevice);
        readQuickWordStatus();

        Toolbar toolbar = (Toolbar) findViewById(com.torsazo.wear.common.R.id.toolbar);
        setupToolbar(toolbar);
        applyBackground(toolbar);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.csr_setting_ticpod_quickword));

        switchQuickWord = findViewById(R.id.sbQuickWord);
        switchQuickWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the click listener, isChecked already returns the position the user just
                // chose.
                boolean checked = ((SwitchButton) v).isChecked();
                Log.d("QuickWordActivity", "onClick: checked:" + checked);
                if (checked) {
                    // Sends a single byte 1 to characteristic 00008888 in service 00008868, the
                    // same pair that readQuickWordStatus reads; the switch is not rolled back if
                    // the write fails.
                    BleManager.getInstance().writeCharacteristic(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb", new byte[]{1}, writeCallback);
                } else {
                    BleManager.getInstance().writeCharacteristic(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb", new byte[]{0}, writeCallback);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_csr2gen_quick_word_detail;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    /**
     * Reads the quick-word characteristic asynchronously. Only a first byte of exactly 0x01 counts
     * as enabled; for example, {0x01} turns the switch on and {0x03} turns it off. A failed read
     * is only logged and leaves the switch unchanged.
     */
    public final void readQuickWordStatus() {
        Logger2.log("QuickWordActivity", "getQuickwordStatus");
        BleManager.getInstance().readCharacteristic(bleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb", new ReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                Logger2.log("QuickWordActivity", "onReadSuccess: " + HexUtils.toHexString(data, true));
                if (data[0] == 0x01) {
                    quickWordEnabled = true;
                } else {
                    quickWordEnabled = false;
                }
                switchQuickWord.setChecked(quickWordEnabled);
            }

            @Override
            public void onReadFailure(BleException exception) {
                Logger2.log("QuickWordActivity", "onReadFailure: " + exception.getDescription());
            }
        });
    }
}
