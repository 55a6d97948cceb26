/*
 * Shows the watch address and phone id, reads and writes the "develop_server" flag in the private
 * "developer" preferences, and turns developer mode off. onClickView routes clicks by view id: the
 * server switch stores its checked state, the mode switch clears developer mode and closes the
 * screen, and tapping either id row copies its shown text to the clipboard.
 */
package com.torsazo.companion.aw.ui.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.setting.CompanionSetting;

import app.core.BaseActivity2;
import app.core.DeviceIdUtil;
import app.core.RegionUtils;

/**
 * Developer settings of the multi-device host, reached from the about screen once developer mode
 * is on: the watch and phone ids (a tap copies one), the development-server switch, and the switch
 * that leaves developer mode.
 */
public class DeveloperActivity extends BaseActivity2 {

    Toolbar mToolbar;
    TextView mTitleTv;
    TextView mWatchIdValue;
    TextView mPhoneIdValue;
    Switch mDevelopServer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeveloperActivity.class));
    }

    @Override
    public String getModule() {
        return "account";
    }

    @Override
    public int getLayoutId() {
        return R.layout.aw_activity_developer;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setupToolbar(mToolbar);
        mTitleTv.setText(R.string.aw_developer_title);
        mWatchIdValue.setText(CompanionSetting.getDeviceAddress(this));
        mPhoneIdValue.setText(DeviceIdUtil.getPhoneId(this));
        // The switch starts from the stored flag, which is false when it was never saved.
        mDevelopServer.setChecked(getSharedPreferences("developer", MODE_PRIVATE).getBoolean("develop_server", false));
    }

    public void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.develop_server_switch) {
            // The switch's state after the click is what gets saved; apply writes it in the
            // background.
            getSharedPreferences("developer", MODE_PRIVATE).edit()
                    .putBoolean("develop_server", mDevelopServer.isChecked()).apply();
        } else if (id == R.id.develop_mode_switch) {
            // Leaving developer mode hides this screen's entry on the about screen.
            RegionUtils.setDevelopMode(this, false);
            finish();
        } else if (id == R.id.watch_id_fl) {
            copy(mWatchIdValue.getText());
        } else if (id == R.id.phone_id_fl) {
            copy(mPhoneIdValue.getText());
        }
    }

    /**
     * Puts the text on the clipboard as plain text labelled "id", replacing the previous clip, and
     * confirms with a short toast.
     */
    private void copy(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("id", text));
        Toast.makeText(this, R.string.aw_copied, Toast.LENGTH_SHORT).show();
    }
}
