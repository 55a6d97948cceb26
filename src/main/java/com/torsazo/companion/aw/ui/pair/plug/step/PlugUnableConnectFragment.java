/*
 * Shows the unable-to-connect step of plug pairing and leaves it as soon as the phone has a
 * completed Wi-Fi connection. The button opens system Wi-Fi settings and the hint can be tapped to
 * recheck. checkWifiState runs silently on every resume, covering the return from settings, and
 * shows a dialog only when the hint is tapped and no connection is found.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.DialogInterface;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.torsazo.companion.R;

import app.core.StreamUtils;

public class PlugUnableConnectFragment extends BasePlugStepFragment {

    @BindView(R.id.bt_plug)
    Button mButton;

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;

    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;

    @BindView(R.id.tv_plug_hint)
    TextView mHintTv;

    /**
     * Back is enabled and the right toolbar icon hidden, so this step offers only navigation back.
     */
    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setActionBarVisible(false);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setTitle(com.torsazo.companion.ai.R.string.unable_to_connect);
    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.fragment_plug_standard;
    }

    @Override
    public void initView() {
        mDescTv.setText(com.torsazo.companion.ai.R.string.add_plug_desc_step_unable_to_connect);
        mIconIv.setImageResource(com.torsazo.companion.ai.R.drawable.pic_add_plug_step_manual);
        mButton.setText(com.torsazo.companion.ai.R.string.go_to_wifi_settings);
        mHintTv.setVisibility(View.VISIBLE);
        mHintTv.setText(com.torsazo.companion.ai.R.string.add_plug_hint_step_manual);
        mButton.setOnClickListener(v -> openWifiSettings());

        // Tapping the hint rechecks with isUserInput true, the only path that can show the dialog.
        mHintTv.setOnClickListener(v -> checkWifiState(true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from Wi-Fi settings, so a connection made
        // there closes this step without user input.
        checkWifiState(false);
    }

    /**
     * Connected means a non-null WifiInfo, an SSID that StreamUtils.isValid accepts and supplicant
     * state COMPLETED; for example, a link still in FOUR_WAY_HANDSHAKE counts as not connected.
     */
    public final void checkWifiState(boolean isUserInput) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && StreamUtils.isValid(wifiInfo.getSSID())
                && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            // goBack triggers the host's back handling, leaving this step.
            goBack();
        } else {
            if (isUserInput) {
                // A silent check with no connection does nothing, so resuming never opens the
                // dialog.
                showUnableDialog();
            }
        }
    }

    public final void showUnableDialog() {
        // The dialog sets only a positive button, which opens Wi-Fi settings.
        new AlertDialog.Builder(activity)
                .setTitle(com.torsazo.companion.ai.R.string.unable_to_connect_dialog_title)
                .setPositiveButton(com.torsazo.companion.ai.R.string.go_to_wifi_settings, this::onDialogGoToSettings)
                .show();
    }

    private void onDialogGoToSettings(DialogInterface dialog, int which) {
        openWifiSettings();
    }
}
