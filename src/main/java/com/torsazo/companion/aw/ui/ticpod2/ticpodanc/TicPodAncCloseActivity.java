/*
 * Lets the user remove the ANC earbuds. Tapping the delete text opens a confirmation dialog.
 * Confirming clears the added flag, disconnects BLE, overwrites the saved MAC address and opens
 * the home screen; Cancel only closes the dialog.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;

import app.core.BleManager;
import app.core.PreferenceUtil;
import app.core.TicPodHelper;

public class TicPodAncCloseActivity extends AppCompatActivity {
    public TextView tvDeleteDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.torsazo.companion.ai.R.layout.activity_tic_anc_plus_close);
        tvDeleteDevice = findViewById(com.torsazo.companion.ai.R.id.tv_delete_device);
        // Delete is never immediate; each tap goes through the confirmation dialog first.
        tvDeleteDevice.setOnClickListener(view -> {
            showDeleteDialog(view);
        });
    }

    private void showDeleteDialog(View view) {
        // The dialog cannot be dismissed by tapping outside it, so the user must choose OK or
        // Cancel.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.permission_title_dialog)
                .setMessage(com.torsazo.companion.ai.R.string.watch_lite_del_tips)
                .setPositiveButton(R.string.perm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag that AncOpenBoxGuideActivity sets on a successful connection is
                        // cleared before the BLE connection is dropped.
                        TicPodHelper.clearAncAdded(TicPodAncCloseActivity.this);
                        BleManager.getInstance().disconnect();
                        // Overwrites the "mac" entry in the "anc_mac" preferences, so the
                        // previously saved earbud address is no longer kept.
                        PreferenceUtil.putString(TicPodAncCloseActivity.this, "anc_mac", "mac", "");
                        // Home is opened before finishing, so the user does not land back on a
                        // screen for a device that has just been removed.
                        startActivity(new Intent(TicPodAncCloseActivity.this, HomeActivity.class));
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
