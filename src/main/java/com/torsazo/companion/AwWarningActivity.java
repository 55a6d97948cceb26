package com.torsazo.companion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.util.AwUtils;

import app.core.BaseActivity3;
import app.core.OldTracker;
import app.core.WearApis;
import app.core.WearPackageUpdateService;

/**
 * The compat-mode page while compat mode is off: it tells what turning it on does and leads to the
 * download page that turns it on. With "isaw" true it hands over to the page for compat mode on.
 * Started by closeAWMode, it turns compat mode off instead and asks the watch to restart.
 */
public class AwWarningActivity extends BaseActivity3 {
    public static final String EXTRA_IS_AW = "isaw";
    public static final String EXTRA_CLOSE_AW = "close_aw";
    /**
     * The watch is asked to restart this long after compat mode is switched off, as on the compat
     * mode page.
     */
    private static final long REBOOT_DELAY_MS = 5000;

    private final Handler mHandler = new Handler();
    private ProgressDialog mDialog;

    /**
     * Turns compat mode off on the watch and restarts it, showing the progress on this page.
     */
    public static void closeAWMode(Activity activity) {
        Intent intent = new Intent(activity, AwWarningActivity.class);
        intent.putExtra(EXTRA_CLOSE_AW, true);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_CLOSE_AW, false)) {
            disableAwAndRebootWear();
            return;
        }
        if (intent.getBooleanExtra(EXTRA_IS_AW, false)) {
            startActivity(new Intent(this, AwSuccessActivity.class));
            finish();
            return;
        }
        String wearOsName = AwUtils.getWearOsName(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.aw_warning_padding);
        content.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(getString(R.string.aw_warning_message, wearOsName));
        content.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button next = new Button(this);
        next.setText(R.string.aw_warning_continue);
        next.setOnClickListener(this::openDownloadPage);
        content.addView(next, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setTitle(R.string.aw_mode);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    private void openDownloadPage(View v) {
        startActivity(new Intent(this, AwDownloadActivity.class));
        OldTracker.get().trackClick("try_open_aw_mode");
        finish();
    }

    /**
     * Needs the watch connected; without it nothing is changed.
     */
    private void disableAwAndRebootWear() {
        if (!TransmitionClient.getInstance().isConnected()) {
            Toast.makeText(this, R.string.aw_wear_no_connect_alert_message, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setMessage(getString(R.string.aw_disableing_message));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        WearPackageUpdateService.setCompatModeAsync(false);
        mHandler.postDelayed(() -> {
            TorsazoApiClient client = TorsazoClient.getInstance(getApplicationContext());
            WearApis.MESSAGE_API.sendMessage(client, "reboot", "/companion/request_restart",
                    new byte[] { 1 });
            mDialog.dismiss();
            Toast.makeText(this, R.string.aw_disable_success, Toast.LENGTH_SHORT).show();
            finish();
        }, REBOOT_DELAY_MS);
    }
}
