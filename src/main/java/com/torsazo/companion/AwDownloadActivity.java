/*
 * Checks whether the watch companion package chosen by getAwPackage is installed on the phone. If
 * it is missing, the activity queues its APK through DownloadManager; once it is installed, it
 * offers to switch the watch into compat mode and reboot it. onResume rebuilds the missing list
 * through getUninstalledApks, which also repaints each CircleProgressView, and points the single
 * button at either the download path or the reboot path. The reboot path runs showRebootWearAlert,
 * then enableAw, then a 5000 ms delayed sendRebootWearMessage, which starts RebootingCheckTask;
 * that task polls the connection and opens AwSuccessActivity once the watch is back. mDownloading
 * and the single mDialog carry state between these steps.
 */
package com.torsazo.companion;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.companion.view.CircleProgressView;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.util.AwUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.core.BaseActivity3;
import app.core.ConfirmDialog;
import app.core.DataApi;
import app.core.NetworkUtils;
import app.core.OldTracker;
import app.core.WearApis;
import app.core.WearPackageUpdateService;

public class AwDownloadActivity extends BaseActivity3 {
    public static final String DOWNLOAD_KEY = "download_key";
    /**
     * Base address for downloads; each missing package name is appended to it, followed by ".apk",
     * to form the request URL.
     */
    private static final String DOWNLOAD_URL = "https://downloads.vendor.example/googleapks/";
    public static final String INTERNATION_AW = "com.google.android.wearable.app";
    public static final String LOCAL_AW = "com.google.android.wearable.app.cn";
    /**
     * Index i here matches index i of getAwPackages and of mProgressView; all three arrays
     * currently hold one entry, so loops over CPV_IDS.length also walk the package list.
     */
    private final static int[] CPV_IDS = {
        R.id.cpv_aw };
    private static final String GMS = "com.google.android.gms";
    public static final String SHARED_PREF = "torsazo_aw_download";

    /**
     * Filled in onCreate, which runs before onResume, so getUninstalledApks can repaint these
     * views.
     */
    private CircleProgressView[] mProgressView = new CircleProgressView[CPV_IDS.length];
    /**
     * Packages whose download was queued in this activity instance. An entry is removed when
     * getUninstalledApks finds the package installed, and the whole set is cleared in onDestroy,
     * so it does not outlive the activity.
     */
    private Set<String> mDownloading = new HashSet<String>();
    private RebootingCheckTask mRebootingCheckTask;
    private ProgressDialog mDialog;
    /**
     * Process-wide cache written once by getAwPackage; later installs or removals are not picked
     * up until the process restarts.
     */
    private static String awPackage;
    /**
     * Main-thread handler that holds the delayed reboot runnable; onDestroy drops it so the
     * runnable cannot fire against a destroyed activity.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aw_download);

        getWindow().setBackgroundDrawableResource(R.color.window_dark_bg);

        String wearOsName = AwUtils.getWearOsName(this);
        TextView title = (TextView) findViewById(R.id.title_aw);
        title.setText(wearOsName);

        for (int i = 0, N = CPV_IDS.length; i < N; i++) {
        	mProgressView[i] = (CircleProgressView) findViewById(CPV_IDS[i]);
        }

        // Checked only at creation; the tip stays hidden or shown even if connectivity changes
        // while the screen is open.
        if (!NetworkUtils.isNetworkAvailable(this)) {
        	findViewById(R.id.aw_download_tips).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
    	mDownloading.clear();
    	// Removes the pending 5000 ms sendRebootWearMessage posted by enableAw.
    	mHandler.removeCallbacksAndMessages(null);
        if (null != mRebootingCheckTask) {
            // cancel(true) interrupts the 15 s sleep in doInBackground, which then returns false.
            mRebootingCheckTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after the user returns from an installer or settings, so both the button mode
        // and the progress views reflect the current install state.
        List<String> missing = getUninstalledApks();

        final Button button = (Button) findViewById(R.id.btn_download_google);
        if (!missing.isEmpty()) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt at click time because the package may have been
                    // installed after onResume attached this listener.
                    List<String> missing = getUninstalledApks();
                    if (missing.size() == 0) {
                        return;
                    }

                    doDownloadApks(missing, button);
                }
            });
        } else {
            // Re-enabled here because doDownloadApks leaves the button disabled.
            button.setEnabled(true);
            button.setText(R.string.reboot_wear);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(isConnected()) {
                		showRebootWearAlert();
                	} else {
                		showNotConnectedAlert();
                	}
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
	private void doDownloadApks(List<String> missing, Button button) {
        try {
            // A value of 0 means installs from unknown sources are off. Both dialog buttons only
            // dismiss it and nothing is queued. If the setting is not found, the exception is
            // swallowed and the download goes ahead.
            int unknownSourceEnabled = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS);
            if (unknownSourceEnabled == 0) {
                final ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setMessage(getResources().getString(
                        R.string.aw_wear_install_apk_tips));
                dialog.setButtonTexts(
                        getResources().getString(R.string.aw_disable_cancel),
                        getResources().getString(R.string.aw_disable_ok));
                dialog.setListener(new ConfirmDialog.DialogActionListener() {

                    @Override
                    public void onSubmit() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
        } catch (Settings.SettingNotFoundException nfe) {
        }

        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        SharedPreferences preferences = getSharedPreferences(SHARED_PREF, Activity.MODE_PRIVATE);
        // Download ids are stored as strings because SharedPreferences persists only string sets.
        Set<String> downloadIds = new HashSet<String>();
        try {
            for (String apk : missing) {

                // For example, a package name p yields DOWNLOAD_URL + p + ".apk".
                String url = DOWNLOAD_URL + apk + ".apk";

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Each file is saved under /googleapks in public external storage, named after its
                // package.
                request.setDestinationInExternalPublicDir("/googleapks", apk + ".apk");
                downloadIds.add("" + manager.enqueue(request));
            }
            // Progress views and stored ids are updated only after every request has been
            // enqueued. If any enqueue throws, the toast is shown, and requests already queued
            // stay in DownloadManager but are not recorded.
            updateDownloadingStatus(missing);
            preferences.edit().putStringSet(DOWNLOAD_KEY, downloadIds).apply();
        } catch (Exception e) {
            Toast.makeText(AwDownloadActivity.this,
                    R.string.aw_wear_download_failed, Toast.LENGTH_LONG)
                    .show();
        }

        // Reached on both the success and the failure path. The button is only enabled again by
        // onResume once nothing is missing.
        button.setEnabled(false);

    }

    private boolean isConnected() {
    	return TransmitionClient.getInstance().isConnected();
    }
    
    public void showNotConnectedAlert() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(
        R.string.aw_wear_no_connect_alert_message));
        dialog.setButtonTexts(
                getResources().getString(R.string.aw_wear_no_connect_cancel),
                getResources().getString(R.string.aw_wear_no_connect_ok));
        dialog.setListener(new ConfirmDialog.DialogActionListener() {

            @Override
            public void onSubmit() {
                dialog.dismiss();
                launchHome(AwDownloadActivity.this);
                AwDownloadActivity.this.finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showRebootWearAlert() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(
                R.string.aw_wear_alert_message, AwUtils.getWearOsName(this)));
        dialog.setButtonTexts(
                getResources().getString(R.string.aw_wear_alert_cancel),
                getResources().getString(R.string.aw_wear_alert_ok));
        dialog.setListener(new ConfirmDialog.DialogActionListener() {
            
            @Override
            public void onSubmit() {
                dialog.dismiss();
                // The enabling dialog stays up until sendRebootWearMessage dismisses it 5000 ms
                // later.
                showCheckAwProgress(R.string.aw_enableing_message);
                enableAw();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void sendRebootWearMessage() {
        // Dismissing must come first: RebootingCheckTask.onPreExecute calls showCheckAwProgress,
        // which overwrites mDialog, and the old dialog would then have no reference left to
        // dismiss.
        dismissCheckAwProgress();

        TorsazoApiClient client = TorsazoClient.getInstance(getApplicationContext());
        WearApis.MESSAGE_API.sendMessage(client, "reboot", "/companion/request_restart", new byte[] { 1 });

        // Only one polling task runs at a time. Its onCancelled arrives after mRebootingCheckTask
        // has been reassigned, so the identity check there keeps it from closing the new dialog.
        if(null != mRebootingCheckTask) {
            mRebootingCheckTask.cancel(true);
        }
        mRebootingCheckTask = new RebootingCheckTask();
        mRebootingCheckTask.execute();
    }

    private void enableAw() {
        // The result callback does nothing and its wait is 4000 ms. The reboot does not depend on
        // the result; it is sent by the runnable posted below.
        WearPackageUpdateService.setCompatModeAsync(true).setResultCallback(
                new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataApiResult) {
            }
                },
                (long) (4000),
                TimeUnit.MILLISECONDS);

        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                sendRebootWearMessage();
            }
        }, 5000);
    }

    public static void launchHome(Activity activity) {
        Intent homeIntent = new Intent(activity, TicwearWatchMainActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing home instance instead of
        // creating a second one.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivity(homeIntent);
    }

    private void showCheckAwProgress(int res) {
        // Each call creates a new dialog and replaces the reference, so the previous dialog must
        // be dismissed before calling this again.
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        String wait = getString(res);
        mDialog.setMessage(wait);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void dismissCheckAwProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showLaunchAwAlert() {
        startActivity(new Intent(this, AwSuccessActivity.class));
        // Finishing keeps Back from returning to the download screen.
        finish();
    }

    private void updateProgressViewStatus(Resources res,
            CircleProgressView view, boolean progress) {
        // A queued download gets the default color and a spinning indeterminate ring started with
        // start(). Anything else gets the disabled color and a static ring, with progress fixed at
        // 100.
        view.setColor(res
                .getColor(progress ? R.color.cpv_default_color
                        : R.color.cpv_disable_color));
        view.setFill(false);
        view.setProgress(100);
        view.setIndeterminate(progress);
        if (progress) {
            view.start();
        }
    }

    public void updateDownloadingStatus(List<String> downloading) {
        // The set is replaced wholesale, and only views whose package appears in the list are
        // switched to spinning.
        mDownloading.clear();
        mDownloading.addAll(downloading);
        for (int i = 0, N = CPV_IDS.length; i < N; i++) {
        	if(downloading.contains(getAwPackages(this)[i])){
        		updateProgressViewStatus(getResources(), mProgressView[i], true);
        	}
        }
    }

    private List<String> getUninstalledApks() {
        PackageManager pm = getPackageManager();
        Resources res = getResources();
        List<String> missing = new ArrayList<String>();
        boolean progress;
        for (int i = 0, N = CPV_IDS.length; i < N; i++) {
        	// An installed package gets a filled default-color ring and is dropped from
        	// mDownloading. For example, an uninstalled package that was never queued gets a grey
        	// static ring and is added to missing; once queued, the same package spins.
        	if(isAvailable(pm, getAwPackages(this)[i])) {
                mProgressView[i].setColor(res.getColor(R.color.cpv_default_color));
                mProgressView[i].setIndeterminate(false);
                mProgressView[i].setFill(true);
                mDownloading.remove(getAwPackages(this)[i]);
                continue;
        	} else {
                progress = mDownloading.contains(getAwPackages(this)[i]);
                updateProgressViewStatus(res, mProgressView[i], progress);
        		missing.add(getAwPackages(this)[i]);
        	}
        }
        return missing;
    }

    public static boolean isAvailable(PackageManager pm, String pkgName) {
        try {
            // The package counts as present if its info can be read at all; NameNotFoundException
            // is the only outcome treated as absent.
            pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAwPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        // The international package wins only if it and GMS are installed and the local one is
        // not. Otherwise the local package is used if present, and the resource default if neither
        // is. For example, with both packages installed the result is LOCAL_AW.
        if (awPackage == null) {
            if (isAvailable(pm, INTERNATION_AW) && isAvailable(pm, GMS)
                    && !isAvailable(pm, LOCAL_AW)) {
                awPackage = INTERNATION_AW;
            } else if (isAvailable(pm, LOCAL_AW)) {
                awPackage = LOCAL_AW;
            } else {
                awPackage = context.getResources().getString(
                        R.string.aw_package_name);
            }
        } 
        return awPackage;
    }
    
    public static String[] getAwPackages(Context context) {
    	// Returns a fresh one-element array on each call, built from the cached package name.
    	return new String[] {getAwPackage(context)};
    }
    
    public class RebootingCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Only the current task, on a live activity, may close the shared dialog.
            if (mRebootingCheckTask == this && !isDestroyed()) {
                dismissCheckAwProgress();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showCheckAwProgress(R.string.aw_rebooting_message);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Poll until the watch reconnects after rebooting
            try {
                // Each round sleeps 15 s before checking, so the earliest success is about 15 s
                // after start. The loop ends only on reconnection or on an interrupt from
                // cancel(true).
                while(true) {
                    Thread.sleep(15 * 1000);
                    if (isConnected()) {
                        return true;
                    }
                }
            } catch(InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Skips all UI work if the activity was destroyed while polling.
            if(isDestroyed()) {
                return;
            }
            dismissCheckAwProgress();
            // false comes only from an interrupt, and then nothing follows beyond closing the
            // dialog.
            if (result) {
                showLaunchAwAlert();
                OldTracker.get().trackClick("success_open_aw_mode");
            }
        }
    }
}
