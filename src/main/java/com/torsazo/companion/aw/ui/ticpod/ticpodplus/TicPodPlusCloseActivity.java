/*
 * Offers removal of the paired earbuds. Tapping tv_delete_device opens a confirmation dialog that
 * cannot be dismissed by tapping outside it. Confirming calls TicPodHelper.clearTicpodPlusAdded,
 * disconnects every BLE connection, stores an empty "mac", and returns to HomeActivity.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.ui.main.HomeActivity;

import app.core.TicPodHelper;
import app.core.BleConnectionManager;
import app.core.PreferenceUtil;

public class TicPodPlusCloseActivity extends AppCompatActivity {
    public TextView deleteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torsazo.companion.ai.R.layout.activity_tic_pod_plus_close);

        deleteView = findViewById(com.torsazo.companion.ai.R.id.tv_delete_device);
        // The method reference matches View.OnClickListener's single-argument signature.
        deleteView.setOnClickListener(this::showDeleteDialog);
    }

    private void showDeleteDialog(View view) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(com.torsazo.companion.R.string.permission_title_dialog)
                .setMessage(com.torsazo.companion.ai.R.string.watch_lite_del_tips)
                .setPositiveButton(com.torsazo.companion.R.string.perm_ok, (dialog, which) -> {
                    TicPodHelper.clearTicpodPlusAdded(this);
                    // Disconnecting before clearing the address leaves nothing connected for the
                    // card to show.
                    BleConnectionManager.getInstance().disconnectAll();
                    // An empty address makes TicPodsPlusDeviceCardFragment.onResume skip its
                    // device lookup through its TextUtils.isEmpty check.
                    PreferenceUtil.putString(this, "mac", "mac", "");

                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                })
                .setNegativeButton(com.torsazo.companion.R.string.cancel, (dialog, which) -> dialog.dismiss()).show();

    }
}
