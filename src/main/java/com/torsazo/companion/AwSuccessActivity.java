/*
 * Success screen shown once compat mode is on. It lets the user launch the companion package
 * picked by AwDownloadActivity.getAwPackage, open a help page in BrowserActivity, or turn compat
 * mode off. Turning it off runs showDisableAwDialog, then disableAwAndRebootWear, which shows a
 * progress dialog, clears compat mode and posts sendRebootWearMessage 5000 ms later. That message
 * starts RebootingCheckTask, which polls the connection every 15 s and, on reconnect, shows a
 * toast, requests the app list and finishes. mDialog is the single progress dialog shared by these
 * steps, and onDestroy cancels the task and the pending runnable.
 */
package com.torsazo.companion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.util.AwUtils;

import java.util.concurrent.TimeUnit;

import app.core.AppListReceiver;
import app.core.AppNameUtils;
import app.core.BaseActivity3;
import app.core.ConfirmDialog;
import app.core.DataApi;
import app.core.OldTracker;
import app.core.WearApis;
import app.core.WearPackageUpdateService;

public class AwSuccessActivity extends BaseActivity3 implements View.OnClickListener {
    private RebootingCheckTask mRebootingCheckTask;
    private ProgressDialog mDialog;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aw_success);
        getWindow().setBackgroundDrawableResource(R.color.window_dark_bg);

        String wearOsName = AwUtils.getWearOsName(this);
        TextView openAw = (TextView) findViewById(R.id.open_aw);
        ((TextView) findViewById(R.id.aw_success_info))
                .setText(getString(R.string.aw_success_info, wearOsName));
        ((TextView) findViewById(R.id.aw_success_tips)).setText(getString(
                R.string.aw_success_tips, wearOsName, wearOsName));
        ((TextView) findViewById(R.id.aw_connect_tv))
                .setText(getString(R.string.aw_difficult_connect, wearOsName));
        openAw.setText(wearOsName);
        openAw.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.aw_connect_tv).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The running poll is interrupted, and the delayed reboot runnable is dropped so neither
        // runs against a destroyed activity.
        if (mRebootingCheckTask != null && !mRebootingCheckTask.isCancelled()) {
            mRebootingCheckTask.cancel(true);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_aw:
                PackageManager packageManager = getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity or is not installed; the toast covers that case.
                Intent launchIntent = packageManager
                        .getLaunchIntentForPackage(AwDownloadActivity
                                .getAwPackage(this));
                if (launchIntent != null) {
                    startActivity(launchIntent);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.can_not_open_aw,
                                    AwUtils.getWearOsName(this)),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.close:
                // Compat mode is only turned off while the watch is connected; otherwise the user
                // is offered the home screen.
                if (isConnected()) {
                    showDisableAwDialog();
                } else {
                    showNotConnectedAlert();
                }
                break;
            case R.id.aw_connect_tv:
                // The page language follows AppNameUtils.isEnglish; any other locale gets the
                // default page.
                String url = AppNameUtils.isEnglish(this)
                        ? "https://activities.vendor.example/watch-help2/en/page/aw-problem.html"
                        : "https://activities.vendor.example/watch-help2/page/aw-problem.html";
                Intent intent = new Intent(this, BrowserActivity.class);
                // BrowserActivity reads these extra keys, so their names must stay in step with
                // it.
                intent.putExtra("url", url);
                intent.putExtra("can_goback", true);
                intent.putExtra("key_title",
                        getString(R.string.title_help_center));
                startActivity(intent);
        }
    }

    private void showDisableAwDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(
                R.string.aw_disable_message));
        dialog.setButtonTexts(
                getResources().getString(R.string.aw_disable_cancel),
                getResources().getString(R.string.aw_disable_ok));
        dialog.setListener(new ConfirmDialog.DialogActionListener() {

            @Override
            public void onSubmit() {
                // The progress dialog from disableAwAndRebootWear appears before this confirm
                // dialog is dismissed.
                disableAwAndRebootWear();
                dialog.dismiss();
                OldTracker.get().trackClick("try_close_aw_mode");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void disableAwAndRebootWear() {
        showCheckAwProgress(R.string.aw_disableing_message);

        // The result callback does nothing; the reboot is sent by the runnable posted below, 5000
        // ms after this call, whatever the result.
        WearPackageUpdateService.setCompatModeAsync(false)
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataApiResult) {
            }
        }, (long) (5000), TimeUnit.SECONDS);

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                sendRebootWearMessage();
            }
        }, 5000);
    }

    public void showNotConnectedAlert() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(
                R.string.aw_wear_no_connect_alert_message));
        dialog.setButtonTexts(
                getResources().getString(R.string.aw_disable_cancel),
                getResources().getString(R.string.aw_wear_no_connect_ok));
        dialog.setListener(new ConfirmDialog.DialogActionListener() {

            @Override
            public void onSubmit() {
                dialog.dismiss();
                // Reuses AwDownloadActivity's home launch, then finishes so this screen leaves the
                // stack.
                AwDownloadActivity.launchHome(AwSuccessActivity.this);
                AwSuccessActivity.this.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void sendRebootWearMessage() {
        // Closes the disabling dialog first, because the new task's onPreExecute replaces mDialog
        // with the rebooting dialog.
        dismissCheckAwProgress();

        TorsazoApiClient client = TorsazoClient
                .getInstance(getApplicationContext());
        WearApis.MESSAGE_API.sendMessage(client, "reboot", "/companion/request_restart",
                new byte[] { 1 });

        // Keeps a single polling task alive; the old one's onCancelled dismisses whatever mDialog
        // refers to at that time.
        if (null != mRebootingCheckTask) {
            mRebootingCheckTask.cancel(true);
        }
        mRebootingCheckTask = new RebootingCheckTask();
        mRebootingCheckTask.execute();
    }

    public void dismissCheckAwProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showCheckAwProgress(int res) {
        // Overwrites the reference, so any dialog still showing must be dismissed before this is
        // called.
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        String wait = getString(res);
        mDialog.setMessage(wait);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private boolean isConnected() {
        return TransmitionClient.getInstance().isConnected();
    }

    /**
     * Shows the toast and then always finishes this activity, whichever value is passed.
     */
    public void showDisableResult(boolean flag) {
        Toast.makeText(this,
                flag ? R.string.aw_disable_success : R.string.aw_disable_failed,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    public class RebootingCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onCancelled() {
            super.onCancelled();
            dismissCheckAwProgress();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showCheckAwProgress(R.string.aw_rebooting_message);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Poll until the watch reconnects after rebooting or the task is cancelled
            try {
                // isCancelled is checked once per 15 s round. A cancel that does not interrupt the
                // sleep ends the loop at the next check and returns false.
                while (!isCancelled()) {
                    Thread.sleep(15 * 1000);
                    if (isConnected()) {
                        return true;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissCheckAwProgress();
            // On reconnect the watch is assumed to run with compat mode off. The app list is
            // requested again and the screen finishes through showDisableResult.
            if (result) {
                showDisableResult(true);
                OldTracker.get().trackClick("sucess_close_aw_mode");
                AppListReceiver.getInstance().requestAppList();
            }
        }
    }
}
