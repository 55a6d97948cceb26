/*
 * Shows the ANC pairing success screen and passes the paired device on to TicpodAncDeviceActivity.
 * onCreate inflates the layout, binds the views with ButterKnife and makes the toolbar's back
 * arrow finish the screen. The next-step button, wired in the binding class, forwards the device
 * extra and closes this screen.
 */
package com.torsazo.companion.aw.ui.ticpod2;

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
import com.torsazo.companion.aw.ui.ticpod2.ticpodanc.TicpodAncDeviceActivity;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;

public class AncPairingSuccessActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.torsazo.companion.ai.R.id.btn_next_step)
    Button btnNextStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_success_anc);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.icon_left_blue_arrow);
        toolbar.setNavigationOnClickListener(this::onNavigationIconClick);
    }

    private void onNavigationIconClick(View view) {
        finish();
    }

    @OnClick
    public void onViewClicked() {
        if (getIntent() != null) {
            // The device is read and forwarded under the same "device" key. If the extra is
            // absent, device is null and is still passed on as null.
            BleDevice device = getIntent().getParcelableExtra("device");
            Intent intent = new Intent(this, TicpodAncDeviceActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            // Finishing here removes this screen, so going back from the device screen does not
            // return to it.
            finish();
        }
    }
}
