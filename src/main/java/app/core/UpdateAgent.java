/*
 * Coordinates app self-update through one shared agent. A check thread fetches the server's update
 * response and stores it here. startDownload then queues the apk with the system DownloadManager,
 * and a receiver waits for the completion broadcast. The receiver moves the finished file to a
 * name built from the expected MD5, and installApk checks that checksum before launching the
 * package installer. The agent keeps the response, the download id and a downloading flag across
 * these steps, so the response must be set before a download completes or an install runs. The
 * last check time and per-version prompt flags live in the "update_info" shared preferences.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.torsazo.companion.PushAdActivity;
import com.torsazo.companion.ota.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * UpdateAgent handles the update of the app. An update response from our server is required. For the detail
 * of the response, see {@link UpdateResponse}.
 */
public class UpdateAgent {
    /**
     * Log tag, also used by UpdateCheckThread and UpdateStatusNotifier.
     */
    static final String TAG = "AcmeUpdateAgent";

    /**
     * Application context taken in the constructor, so the long-lived singleton holds no activity.
     */
    public final Context context;

    /**
     * Process-wide agent created on first getInstance; it references only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static UpdateAgent instance;

    /**
     * Latest parsed server response: null until a check stores one, then read by startDownload,
     * the completion receiver, installApk and the notifier.
     */
    public UpdateResponse response;
    /**
     * Id returned by DownloadManager.enqueue; completion broadcasts carrying any other id are
     * ignored.
     */
    public long downloadId;
    /**
     * True from a successful enqueue until the matching completion broadcast arrives; while it is
     * set, startDownload does nothing.
     */
    public boolean downloading;

    /**
     * Completion receiver; it is non-null only between registerDownloadReceiver and
     * unregisterDownloadReceiver.
     */
    public BroadcastReceiver downloadReceiver;

    /**
     * Gets the status and response when a check runs without the pop-up.
     */
    public UpdateCallback callback;

    public UpdateAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Context getContext(UpdateAgent agent) {
        return agent.context;
    }

    /**
     * Synchronized so concurrent first calls still build only one agent; once it exists, the
     * context argument is ignored.
     */
    public synchronized static UpdateAgent getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateAgent(context);
        }

        return instance;
    }

    /**
     * On-demand check: there is no daily limit, and the result goes to the callback instead of the
     * pop-up.
     */
    public void checkUpdate() {
        fetchUpdate(false);
    }

    // Fetch update info from server.
    public void fetchUpdate(boolean showPopUp) {
        // The network request runs on its own thread; that thread posts its result back to the
        // main looper.
        Thread thread = new UpdateCheckThread(this, showPopUp);
        thread.start();
    }

    public void checkForUpdate() {
        // Automatic checks are skipped for oversea builds unless the app type is 2.
        if (AppNameUtils.isOversea(context) && AppNameUtils.getAppType(context) != 2) {
            return;
        }
        // The stored time defaults to 0, so the first check always runs. Otherwise 24 * 3600 *
        // 1000 = 86,400,000 ms must have passed: a call 23 hours after the last check is skipped,
        // and one at 25 hours proceeds.
        long lastCheckTime = getLastCheckTime();
        long now = System.currentTimeMillis();
        // Check at most once per day.
        if (now - lastCheckTime > 24 * 3600 * 1000) {
            // The time is saved before fetching, so even a failed request waits a full day before
            // the next automatic check.
            saveLastCheckTime(now);
            fetchUpdate(true);
        }
    }

    // Compare the downloaded apk and calculated checksum, return true if both exists and valid.
    public final boolean isApkValid(String md5) {
        // Without an expected checksum there is nothing to compare against, so the file counts as
        // invalid.
        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        // The file is looked up as "<md5>.apk" in the apk directory, where the completion receiver
        // moves finished downloads.
        File apk = getApkFile(md5);
        if (apk.exists()) {
            try {
                String sum = Md5Utils.fileMd5(apk);
                // Plain case-sensitive string comparison, so the computed digest must use the same
                // format as the server value.
                return sum.equals(md5);
            } catch (NoSuchAlgorithmException | IOException e) {
                // A hashing or read error falls through to the final false.
                Logger3.warn(TAG, "Error when caculate md5 checksum, " + e.getMessage());
            }
        }

        return false;
    }

    /**
     * The query has no filter, and a row of any status counts. A row matches when its description
     * equals the response md5, which startDownload stores as the description. A null cursor counts
     * as not queued.
     */
    public final boolean isDownloadQueued(DownloadManager manager, UpdateResponse response) {
        boolean queued = false;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = manager.query(query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String description = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
                if (response.md5.equals(description)) {
                    queued = true;
                    break;
                }
            }
            cursor.close();
        }

        return queued;
    }

    // Start download the new version apk.
    public void startDownload(UpdateResponse response) {
        // A second call during an active download returns here; the completion receiver clears the
        // flag.
        if (downloading) {
            Logger3.debug(TAG, "Already have a downloading task.");
            return;
        }
        deleteOldApk();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(response.url));
        // The title combines the app name with the version of the stored response.
        request.setTitle(AppNameUtils.getAppName(context) + "-" + this.response.version);
        // The file lands in the hidden folder under the public Download directory; on success the
        // receiver renames it into getApkDir.
        request.setDestinationInExternalPublicDir("Download/.companion/apk", "");
        // Set description to check whether the download task is queued already.
        request.setDescription(response.md5);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.addRequestHeader("Accept-Encoding", "gzip");

        // The flag is set and the receiver registered only for a positive id, so a failed enqueue
        // leaves both off.
        downloadId = manager.enqueue(request);
        if (downloadId > 0) {
            downloading = true;
            registerDownloadReceiver();
        }
    }

    /**
     * Opens the pop-up activity with type 2, the status code and the response as extras.
     * FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity.
     */
    public void sendUpdateStatus(int status, UpdateResponse response) {
        Intent intent = new Intent(context, PushAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 2);
        intent.putExtra("status", status);
        intent.putExtra("update_info", response);
        context.startActivity(intent);
    }

    /**
     * Builds the receiver on first use and registers it for download-complete broadcasts, which
     * arrive on the main thread.
     */
    public final void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger3.debug(TAG, "DownloadComplete");
                    // The default of -1 never equals a positive downloadId, so broadcasts without
                    // an id are skipped.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id == downloadId) {
                        // The flag is cleared and the receiver unregistered before the background
                        // work, so a new download can start right away.
                        downloading = false;
                        unregisterDownloadReceiver();
                        // The query, rename and install run on a separate thread to keep them off
                        // the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                DownloadManager manager = (DownloadManager) getContext(UpdateAgent.this)
                                        .getSystemService(Context.DOWNLOAD_SERVICE);
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(id);
                                Cursor cursor = manager.query(query);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(
                                                DownloadManager.COLUMN_STATUS));
                                        // Only a successful download is moved and installed; any
                                        // other status skips straight to the removal below.
                                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                            String uri = cursor.getString(cursor.getColumnIndexOrThrow(
                                                    DownloadManager.COLUMN_LOCAL_FILENAME));
                                            File apk = new File(uri);
                                            // The new name is the path that isApkValid and
                                            // installApk look for.
                                            apk.renameTo(getApkFileFor(UpdateAgent.this, response.md5));

                                            installApk();
                                        }
                                    }

                                    cursor.close();
                                }

                                // Drops the entry from DownloadManager whatever its status, so
                                // isDownloadQueued no longer matches it.
                                manager.remove(id);
                            }
                        }.start();
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadReceiver, filter);
    }

    public final void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            // Reset to null so a later registration builds a fresh receiver and a repeated
            // unregister does nothing.
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Needs a stored response with an md5. The checksum is recomputed here, so a file whose
     * content differs from the server value is never handed to the installer.
     */
    public void installApk() {
        if (response == null || TextUtils.isEmpty(response.md5)) {
            Logger3.warn(TAG, "Update response is null.");
            return;
        }

        File apk = getApkFile(response.md5);
        if (!apk.exists()) {
            Logger3.warn(TAG, "Apk not exists, install fail.");
            return;
        }

        try {
            String sum = Md5Utils.fileMd5(apk);
            if (response.md5.equals(sum)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Passes a file URI with the Android package MIME type to whatever activity
                // handles ACTION_VIEW.
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Logger3.warn(TAG, "Md5 checksum not the same, install failure.");
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger3.error(TAG, "error when caculate md5 checksum");
        }
    }

    public final void deleteOldApk() {
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory("Download/.companion/apk");

        // Only a plain file at that public path is deleted; a directory there is left alone.
        if (externalStoragePublicDirectory.exists() && externalStoragePublicDirectory.isFile()) {
            externalStoragePublicDirectory.delete();
        }
    }

    public final String getApkDir() {
        // Creates the directory tree on first use so a file can be placed in it.
        File externalFileDir = AppContext.getExternalDir("Download/.companion/apk");
        if (!externalFileDir.exists()) {
            externalFileDir.mkdirs();
        }

        return externalFileDir.getAbsolutePath();
    }

    public final File getApkFile(String md5) {
        // For md5 "abc" this gives "<apk dir>/abc.apk".
        return new File(getApkDir(), md5 + ".apk");
    }

    public static File getApkFileFor(UpdateAgent agent, String md5) {
        return agent.getApkFile(md5);
    }

    /**
     * Returns 0 when nothing was saved, which makes the first daily check always pass.
     */
    public final long getLastCheckTime() {
        return context.getSharedPreferences("update_info", Context.MODE_PRIVATE).
                getLong("last_check_time", 0);
    }

    public final void saveLastCheckTime(long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_info",
                Context.MODE_PRIVATE).edit();
        editor.putLong("last_check_time", time).apply();
    }

    public boolean isPromptShown(int number) {
        // The key is the version number as a string, for example 42 becomes "42". The default is
        // true, so the pop-up is offered for a version until setPromptShown stores false.
        return context.getSharedPreferences("update_info", Context.MODE_PRIVATE).getBoolean(
                String.valueOf(number), true);
    }

    public void setPromptShown(int number, boolean shown) {
        context.getSharedPreferences("update_info", Context.MODE_PRIVATE).edit().putBoolean(
                String.valueOf(number), shown).apply();
    }

    public final int getVersionCode() {
        // Falls back to 1 if the package info cannot be read.
        int code = 1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.errorWithCause(TAG, "Error when get version code.", e);
        }

        return code;
    }

    /**
     * The static helpers below let UpdateCheckThread and UpdateStatusNotifier read and change the
     * agent's state.
     */
    public static int readVersionCode(UpdateAgent agent) {
        return agent.getVersionCode();
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public static UpdateCallback getCallback(UpdateAgent agent) {
        return agent.callback;
    }

    public static UpdateResponse getResponse(UpdateAgent agent) {
        return agent.response;
    }

    public static UpdateResponse setResponse(UpdateAgent agent, UpdateResponse response) {
        // Returns the assigned value, so a caller can store and use it in one expression.
        return agent.response = response;
    }

    public static boolean verifyApk(UpdateAgent agent, String md5) {
        return agent.isApkValid(md5);
    }

    public static boolean checkDownloadQueued(UpdateAgent agent, DownloadManager manager,
            UpdateResponse response) {
        return agent.isDownloadQueued(manager, response);
    }

    public static long getDownloadId(UpdateAgent agent) {
        return agent.downloadId;
    }

    public static boolean setDownloading(UpdateAgent agent, boolean downloading) {
        return agent.downloading = downloading;
    }

    public static void unregisterReceiverOf(UpdateAgent agent) {
        agent.unregisterDownloadReceiver();
    }
}
