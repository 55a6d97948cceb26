/*
 * Shows the pairing-success screen and passes on the BleDevice it received under the "device"
 * extra. Tapping the button starts TicpodPlusDeviceActivity with that device and closes this
 * screen. Unlike OpenBoxGuideActivity, it extends AppCompatActivity and binds its own views in
 * onCreate.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsazo.companion.ai.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

public class PairingSuccessActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.torsazo.companion.ai.R.id.btn_next_step)
    Button btnNextStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_success);
        // Binding must follow setContentView so the views exist, and the toolbar is used straight
        // after.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.icon_left_blue_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PairingSuccessActivity.this.finish();
            }
        });
    }

    @OnClick
    public void onViewClicked() {
        // The extra is forwarded unchanged. If it was never set, getParcelableExtra returns null
        // and null is passed on.
        if (getIntent() != null) {
            BleDevice bleDevice = getIntent().getParcelableExtra("device");
            Intent intent = new Intent(this, TicpodPlusDeviceActivity.class);
            intent.putExtra("device", bleDevice);
            startActivity(intent);
            finish();
        }
    }
}
