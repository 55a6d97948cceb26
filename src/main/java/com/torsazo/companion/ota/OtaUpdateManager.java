/*
 * Drives an over-the-air update for the companion app. A background task fetches a JSON
 * description of the latest package over HTTP, parseUpdateInfo copies it into the mServer* fields,
 * and for a wear update the raw body is forwarded to the watch through TransmitionClient. A
 * package download is queued with the system DownloadManager and polled once a second through the
 * main-looper handler while it is pending, running or paused; polls report progress, pause or
 * failure to the watch as JSON on a single message path. On completion the file's MD5 must match
 * the server value before installPackage launches the installer for an .apk or pushes a .zip as a
 * wearable data asset. All state lives in public fields of one shared instance, so init must be
 * called with a Context before startUpdate, startDownload or any report method.
 */
package com.torsazo.companion.ota;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.companion.operation.PopUpMananger;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.watch.TransmitionClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import app.core.AppContext;
import app.core.DataApi;
import app.core.Logger3;
import app.core.Md5Utils;
import app.core.UpdateAgent;
import app.core.UpdateCallback;
import app.core.WearApis;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class OtaUpdateManager {
    private static final String TAG = "OtaUpdateManager";
    /**
     * Preference key holding the last enqueued download URL; that URL is then itself used as the
     * key for its download id (see startDownload).
     */
    private static final String URL_CACHE_KEY = "otaupdatemanager_url";
    /**
     * Private preferences file opened in init; reportDownloadFailure clears the whole file, not
     * just the two download-cache entries.
     */
    private static final String SH_NAME = "otaupdatemanager_sh";
    /**
     * Relative directory under external public storage, used both by ensureDownloadDirectory and
     * as the download request's destination.
     */
    public static final String DIR_DOWNLOAD = "companion/download";
    public static OtaUpdateManager sInstance;
    /**
     * Values stored in mSate through setDownloadState; sendUpdateInfoToWatch compares mSate
     * against raw numbers, so renumbering these changes which message path it picks.
     */
    public static final int DOWNLOAD_UPDATE_PHONE_FAILED = 0;
    public static final int DOWNLOAD_UPDATE_PHONE_RUNNING = 2;
    public static final int DOWNLOAD_UPDATE_PHONE_REQUESTED = 3;
    public static final int DOWNLOAD_UPDATE_PHONE_DOWNLOADED = 4;
    public static final int DOWNLOAD_UPDATE_WEAR_FAILED = 5;
    public static final int DOWNLOAD_UPDATE_WEAR_PAUSED = 6;
    /**
     * Handler message codes; MESSAGE_QUERY is the one that drives the repeating download-status
     * poll.
     */
    private static final int MESSAGE_FETCH_SUCCESS = 10;
    private static final int MESSAGE_FETCH_ERROR = 11;
    private static final int MESSAGE_REPORT_DOWNLOAD_FAILER = 12;
    private static final int MESSAGE_FETCH_INSTALL_ERROR = 13;
    private static final int MESSAGE_QUERY = 14;

    /**
     * Starts at 0, the same value that startUpdate(WEAR) and a finished .zip asset push reset it
     * to.
     */
    public int mSate = DOWNLOAD_UPDATE_PHONE_FAILED;
    /**
     * Filled by parseUpdateInfo; mServerMd5 is the checksum every downloaded or cached file is
     * compared with, and app, channel and version form the download file name.
     */
    public String mServerURL;
    public String mServerApp;
    public String mServerChannel;
    public String mServerMd5;
    public String mServerVersion;
    public int mServerBuildNumber;
    public String mServerDescription;
    /**
     * DownloadManager id of the active download, with 0 meaning none; the completion receiver and
     * reportDownloadFailure both reset it to 0.
     */
    public long mDownloadId;

    public DownloadManager downloadManager;
    /**
     * Non-null only while a download started by startDownload is being watched; its presence gates
     * the completion work in onReceive, so that work runs at most once per download.
     */
    public DownloadCompleteReceiver receiver;
    public SharedPreferences mSharedPreferences;
    public Context mContext;
    public String mName;
    /**
     * Both are set by startUpdate, and mUrl is what startFetchTask hands to the background task.
     */
    public String mChannel;
    public String mUrl;

    public enum UPDATE_TYPE {
        PHONE,
        WEAR;
    }

    /**
     * Decides in sendUpdateInfoToWatch whether fetched info is forwarded (WEAR) or dropped
     * (PHONE).
     */
    public UPDATE_TYPE updateType = UPDATE_TYPE.PHONE;
    public int updateId;

    /**
     * Lazily creates the shared instance on first call; it starts without a Context, so init must
     * follow before anything that touches mContext, downloadManager or mSharedPreferences.
     */
    public static OtaUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new OtaUpdateManager();
        }
        return sInstance;
    }

    /**
     * Handles completion for mDownloadId only. queryDownloadStatus also calls onReceive directly
     * when a poll sees STATUS_SUCCESSFUL, so completion proceeds even if the broadcast is missed;
     * unregistering and nulling receiver keeps the second arrival from repeating the work.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Logger3.isDebug()) Log.d(TAG, intent.toString());
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                // A missing extra yields -1, which never equals mDownloadId, whose idle value is
                // 0.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mDownloadId == downloadId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = downloadManager.query(query);
                    String path = null;
                    // An empty cursor leaves path null, which is then reported as a missing-file
                    // failure.
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }

                    cursor.close();
                    // A null receiver means completion was already handled, so only mDownloadId is
                    // reset below.
                    if (receiver != null) {
                        boolean downloaded = false;
                        if (!TextUtils.isEmpty(path)) {
                            try {
                                String md5 = Md5Utils.getFileMd5(new File(path));
                                // mDownloadId is still set at this point, so a mismatch makes
                                // reportDownloadFailure remove the download from DownloadManager
                                // and clear the cache, forcing a fresh download next time.
                                if (md5.equals(mServerMd5)) {
                                    downloaded = true;
                                    reportDownloadSuccess();
                                    installPackage(new File(path));
                                } else {
                                    reportDownloadFailure("文件内容出错");
                                }
                            } catch (Exception e) {
                                reportDownloadFailure(e.getMessage());
                                Log.e(TAG, e.getMessage(), e);
                            }

                        } else {
                            reportDownloadFailure("文件不存在");
                        }
                        // Unregistering here and removing queued MESSAGE_QUERY messages ends both
                        // the broadcast watch and the poll loop for this download.
                        context.unregisterReceiver(receiver);
                        receiver = null;
                        handler.removeMessages(MESSAGE_QUERY);
                        // DOWNLOADED only when the checksum passed and installPackage was reached;
                        // every other outcome stores the failure value.
                        setDownloadState(downloaded ? DOWNLOAD_UPDATE_PHONE_DOWNLOADED : DOWNLOAD_UPDATE_WEAR_FAILED);
                    }

                    // Resetting the id makes any later broadcast for the same download fail the id
                    // comparison above.
                    mDownloadId = 0;
                    Log.d(TAG, "change to state STATE_DOWNLOADED");
                }
            }
        }
    }

    /**
     * Sends a JSON object with type "success" on the download report path; the pause, running and
     * failed reports share that path and differ only by the type field and their extra keys.
     */
    public final void reportDownloadSuccess() {
        if (Logger3.isDebug()) {
            Toast.makeText(mContext, "SUCCESSFUL", Toast.LENGTH_LONG).show();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TransmitionClient.getInstance().sendMessage("/ota/ota_download_rep", jsonObject.toString());
    }

    /**
     * The reason appears only in the debug toast; the watch receives just type "pause" and
     * downloadPause true.
     */
    public final void reportDownloadPaused(String reason) {
        if (Logger3.isDebug()) {
            Toast.makeText(mContext, "PAUSED: " + reason, Toast.LENGTH_LONG).show();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "pause");
            jsonObject.put("downloadPause", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TransmitionClient.getInstance().sendMessage("/ota/ota_download_rep", jsonObject.toString());
    }

    public final void reportDownloadProgress(long bytesSoFar, long totalSizeBytes) {
        if (Logger3.isDebug()) {
            Toast.makeText(mContext, "RUNNING", Toast.LENGTH_LONG).show();
        }
        // Non-positive counts send nothing, which also rules out division by zero. Example:
        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25; multiplying in long
        // before dividing keeps the integer percentage exact.
        if (bytesSoFar > 0 && totalSizeBytes > 0) {
            int progress = (int) (bytesSoFar * 100 / totalSizeBytes);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "running");
                jsonObject.put("isFinished", false);
                jsonObject.put("progress", progress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TransmitionClient.getInstance().sendMessage("/ota/ota_download_rep", jsonObject.toString());
        }
    }

    /**
     * The reason is shown only in the debug toast. When a download is active, it is removed from
     * DownloadManager and every cached preference is cleared, so the next startDownload enqueues
     * again instead of reusing the cache.
     */
    public final void reportDownloadFailure(String reaseon) {
        if (Logger3.isDebug()) {
            Toast.makeText(mContext, "FAILED: " + reaseon, Toast.LENGTH_LONG).show();
        }
        if (mDownloadId != 0) {
            try {
                downloadManager.remove(mDownloadId);
            } catch (Exception e) {
                if (Logger3.isDebug()) Log.e(TAG, e.getMessage(), e);
            }
            mDownloadId = 0;
            mSharedPreferences.edit().clear().apply();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "failed");
            jsonObject.put("downloadFailed", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TransmitionClient.getInstance().sendMessage("/ota/ota_download_rep", jsonObject.toString());
    }

    /**
     * Blocking GET that runs in FetchUpdateInfoTask.doInBackground. It returns null for an empty
     * url, a null response or any exception. The status code is only logged, so any body is
     * returned and left for parseUpdateInfo to accept or reject.
     */
    public final String fetchUrlContent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpClient client = new DefaultHttpClient();

        String serverInfo = null;
        HttpGet getReq = new HttpGet(url);
        BufferedReader rd = null;
        try {
            HttpResponse resp = client.execute(getReq);
            if (resp == null) {
                return null;
            }
            if (Logger3.isDebug())
                Log.d(TAG, "http code=" + ((resp.getStatusLine() != null) ? resp.getStatusLine().getStatusCode() : -1));

            rd = new BufferedReader(new InputStreamReader(
                    resp.getEntity().getContent()));

            String line = "";
            StringBuilder builder = new StringBuilder();
            // Lines are joined without separators and blank lines are dropped; a body of "{",
            // "\"a\":1", "}" becomes "{\"a\":1}", which still parses as JSON.
            while ((line = rd.readLine()) != null) {
                if (line.length() > 0) {
                    builder.append(line);
                }
            }

            serverInfo = builder.toString();

            // Releases the entity's connection resources once the whole body has been read.
            resp.getEntity().consumeContent();
        } catch (Exception e) {

            Log.d(TAG, e.getMessage(), e);
            // This runs on the background thread, so the toast is posted to the main-looper
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                    rd = null;
                } catch (IOException e) {
                }
            }
        }

        return serverInfo;
    }

    /**
     * Runs on the main thread from onPostExecute. All seven keys are required: a missing or
     * mistyped key throws and sends MESSAGE_FETCH_ERROR, while fields assigned before the failing
     * key keep their new values. A null or empty body sends neither message.
     */
    public final void parseUpdateInfo(String body) {
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject js = new JSONObject(body);
                mServerApp = js.getString("app");
                mServerChannel = js.getString("channel");
                mServerMd5 = js.getString("md5");
                mServerVersion = js.getString("version");
                mServerBuildNumber = js.getInt("number");
                mServerDescription = js.getString("description");
                mServerURL = js.getString("url");
                // The raw body, not the parsed fields, travels through the handler to
                // sendUpdateInfoToWatch.
                Message msg = handler.obtainMessage(MESSAGE_FETCH_SUCCESS);
                msg.obj = body;
                msg.sendToTarget();
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage(), e);
                Message msg = new Message();
                msg.what = MESSAGE_FETCH_ERROR;
                msg.obj = e.toString();
                handler.sendMessage(msg);
            }
        }
    }

    public final void setDownloadState(int state) {
        this.mSate = state;
    }

    /**
     * False when no server MD5 has been parsed yet or hashing throws; used to decide whether a
     * previously downloaded file can be installed without downloading again.
     */
    private boolean isFileMd5Valid(File file) {
        try {
            return mServerMd5 != null && mServerMd5.equals(Md5Utils.getFileMd5(file));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * The null check stops a second call from unregistering a receiver that is no longer
     * registered, which Android rejects with IllegalArgumentException.
     */
    private void unregisterDownloadReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Bound to the main looper, so toasts and status polls run on the UI thread whatever thread
     * posts them; messages are ignored until init has set mContext.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (mContext == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_FETCH_SUCCESS: {
                    String body = (String) msg.obj;
                    sendUpdateInfoToWatch(body);
                }
                break;
                case MESSAGE_FETCH_ERROR:
                    if (Logger3.isDebug()) {
                        String message = (String) msg.obj;
                        Toast.makeText(mContext, "下载失败：" + message, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // In debug builds a download-failure message shows this toast and then the
                // install-failure toast below.
                case MESSAGE_REPORT_DOWNLOAD_FAILER:
                    if (Logger3.isDebug()) {
                        Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_SHORT).show();
                    }
                    // falls through
                case MESSAGE_FETCH_INSTALL_ERROR:
                    if (Logger3.isDebug()) {
                        Toast.makeText(mContext, "安装新版本失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Each MESSAGE_QUERY performs one poll, and that poll decides whether to schedule
                // the next.
                case MESSAGE_QUERY:
                    queryDownloadStatus();
                    break;
            }
        }
    };

    /**
     * A new task is created on every call because an AsyncTask can execute only once; mUrl must
     * already be set, as startUpdate does.
     */
    public final void startFetchTask() {
        FetchUpdateInfoTask task = new FetchUpdateInfoTask();
        task.execute(mUrl);
    }

    /**
     * The channel falls back to "main" only when this package's own info cannot be loaded;
     * otherwise it comes from CompanionSetting. A WEAR request resets mSate to 0, so
     * sendUpdateInfoToWatch takes the ota_update_rep path for the fetched body.
     */
    public void startUpdate(int updateModel, UPDATE_TYPE type) {
        ApplicationInfo ai;
        try {
            ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ai = null;
        }

        if (ai == null) {
            mChannel = "main";
        } else {
            mChannel = CompanionSetting.getTicwatchChannel();
        }

        if (type == UPDATE_TYPE.WEAR) {
            setDownloadState(DOWNLOAD_UPDATE_PHONE_FAILED);
        }

        updateType = type;
        updateId = updateModel;
        mName = "ticwear";
        // mName and mChannel go into the query string exactly as they are.
        mUrl = "https://ota.example/api/latest.json?app=" + mName + "&channel=" + mChannel;
        startFetchTask();
    }

    /**
     * Returns without action when the URL is empty or the download directory is unavailable.
     * Otherwise it installs a verified cached download, or registers the receiver, checks that the
     * system download provider is enabled, enqueues a Wi-Fi-only request, caches it and starts
     * polling.
     */
    public void startDownload(String downloadUrl) {
        boolean dic = ensureDownloadDirectory();
        if (TextUtils.isEmpty(downloadUrl) || !dic) {
            return;
        }

        // Cache layout: after enqueuing URL u with id 42, the preferences hold URL_CACHE_KEY
        // mapped to u and u mapped to 42.
        String cacheUrl = mSharedPreferences.getString(URL_CACHE_KEY, "");
        // cached url is the same.
        if (!TextUtils.isEmpty(cacheUrl) && downloadUrl.equals(cacheUrl)) {
            // A missing id reads as 0; querying id 0 gives an empty cursor, downloadState stays 0
            // and a fresh download follows.
            mDownloadId = mSharedPreferences.getLong(downloadUrl, 0);
            // look up the cached download
            int downloadState = 0;
            String path = null;

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    downloadState = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    path = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                cur.close();
            }

            // Only a successful download whose file still exists and matches the server MD5 is
            // reused; anything else falls through to a new enqueue.
            if (downloadState == DownloadManager.STATUS_SUCCESSFUL
                    && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && isFileMd5Valid(file)) {
                    if (Logger3.isDebug()) {
                        Toast.makeText(mContext, "使用本地rom更新包", Toast.LENGTH_LONG).show();
                        Log.d(TAG, "使用本地rom更新包");
                    }
                    installPackage(file);
                    return;
                }
            }

        }

        // Registered before the provider check and enqueue, which is why each error path below
        // unregisters it before returning.
        receiver = new DownloadCompleteReceiver();
        mContext.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        if (Logger3.isDebug()) {
            Toast.makeText(mContext, "下载rom更新包", Toast.LENGTH_SHORT).show();
        }

        // is enable download manager ?
        int state = mContext.getPackageManager()
                .getApplicationEnabledSetting("com.android.providers.downloads");
        // Any of these three disabled states means the system download provider is off; the user
        // is told, the watch gets a failure report and the provider's settings page is opened.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            Toast.makeText(mContext, R.string.ota_need_enable_downloadmanager, Toast.LENGTH_LONG).show();
            reportDownloadFailure("系统权限未开启");
            openDownloadSettings();
            unregisterDownloadReceiver();
            return;
        }

        try {
            // Example: app "w", channel "main", version "1.2" gives "w_main_1.2.zip"; the .zip
            // ending is what later routes installPackage to the asset push.
            String name = mServerApp + "_" + mServerChannel + "_" + mServerVersion + ".zip";
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(DIR_DOWNLOAD, name);
            request.setTitle(name);
            request.setDescription(mServerDescription);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Wi-Fi only; while no Wi-Fi is available the download stays pending or paused, which
            // keeps the poll loop rescheduling.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setMimeType("application/com.torsazo.companion.ota.download.file");
            request.setVisibleInDownloadsUi(true);
            request.addRequestHeader("Accept-Encoding", "gzip");

            // An exception from building or enqueuing the request is handled exactly like a
            // disabled download provider.
            mDownloadId = downloadManager.enqueue(request);
            // save cache
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(URL_CACHE_KEY, downloadUrl);
            editor.putLong(downloadUrl, mDownloadId);
            editor.apply();

            // The first poll runs immediately and reschedules itself while the download is still
            // active.
            queryDownloadStatus();

        } catch (Exception e) {
            Toast.makeText(mContext, R.string.ota_need_enable_downloadmanager, Toast.LENGTH_LONG).show();
            reportDownloadFailure("系统权限未开启");
            openDownloadSettings();
            unregisterDownloadReceiver();
            return;
        }
    }

    /**
     * Opens the app-details page of the system download provider so the user can enable it,
     * falling back to the general application list when that screen is missing.
     */
    public final void openDownloadSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            mContext.startActivity(intent);
        }
    }

    /**
     * True when the directory already exists or was created; mkdirs returning false with
     * isDirectory true covers the directory appearing between the two checks.
     */
    public final boolean ensureDownloadDirectory() {
        try {
            File file = Environment
                    .getExternalStoragePublicDirectory(DIR_DOWNLOAD);
            if (file.exists() && file.isDirectory()) {
                return true;
            }

            if (file.mkdirs() || file.isDirectory()) {
                return true;
            }

            return false;

        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
            if (Logger3.isDebug()) {
                Log.e(TAG, "checkDownloadPath exception", e);
            }
            return false;
        }
    }

    /**
     * Returns the DownloadManager status for mDownloadId. With a null cursor nothing is reported
     * or rescheduled; an empty cursor returns STATUS_FAILED without reporting a failure and also
     * stops the loop.
     */
    public final int queryDownloadStatus() {
        int downloadState = DownloadManager.STATUS_FAILED;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor cur = downloadManager.query(query);
        if (cur != null) {
            if (cur.moveToFirst()) {
                downloadState = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int reason = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_REASON));
                long size = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long fileLength = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                switch (downloadState) {
                    case DownloadManager.STATUS_PENDING: {
                        setDownloadState(DOWNLOAD_UPDATE_PHONE_REQUESTED);
                        if (Logger3.isDebug()) {
                            Toast.makeText(mContext, "PENDING", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                    case DownloadManager.STATUS_RUNNING: {
                        setDownloadState(DOWNLOAD_UPDATE_PHONE_RUNNING);
                        reportDownloadProgress(fileLength, size);
                    }
                    break;
                    case DownloadManager.STATUS_PAUSED: {
                        String pausedReason = "";
                        // Reason codes are mapped to names only for the debug toast; an unmatched
                        // code leaves the name empty.
                        switch (reason) {
                            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                                pausedReason = "PAUSED_QUEUED_FOR_WIFI";
                                break;

                            case DownloadManager.PAUSED_UNKNOWN:
                                pausedReason = "PAUSED_UNKNOWN";
                                break;

                            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                                pausedReason = "PAUSED_WAITING_FOR_NETWORK";
                                break;

                            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                                pausedReason = "PAUSED_WAITING_TO_RETRY";
                                break;
                        }
                        setDownloadState(DOWNLOAD_UPDATE_WEAR_PAUSED);
                        reportDownloadPaused(pausedReason);
                    }
                    break;
                    // The failure report removes the download and clears the cache, then the
                    // receiver is dropped; since FAILED is not rescheduled, the loop ends here.
                    case DownloadManager.STATUS_FAILED: {
                        String message = "";
                        switch (reason) {
                            case DownloadManager.ERROR_CANNOT_RESUME:
                                message = "ERROR_CANNOT_RESUME";
                                break;
                            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                message = "ERROR_DEVICE_NOT_FOUND";
                                break;
                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                message = "ERROR_FILE_ALREADY_EXISTS";
                                break;
                            case DownloadManager.ERROR_FILE_ERROR:
                                message = "ERROR_FILE_ERROR";
                                break;
                            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                message = "ERROR_HTTP_DATA_ERROR";
                                break;
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                message = "ERROR_INSUFFICIENT_SPACE";
                                break;
                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                message = "ERROR_TOO_MANY_REDIRECTS";
                                break;
                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                message = "ERROR_UNHANDLED_HTTP_CODE";
                                break;
                            case DownloadManager.ERROR_UNKNOWN:
                                message = "ERROR_UNKNOWN";
                                break;
                        }
                        setDownloadState(DOWNLOAD_UPDATE_WEAR_FAILED);
                        reportDownloadFailure(message);
                        unregisterDownloadReceiver();
                    }
                    break;
                    // Completion is handled by calling the receiver directly; a null receiver
                    // means it was already handled.
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        Log.d(TAG, "change to state STATE_DOWNLOADED");
                        if (receiver != null) {
                            receiver.onReceive(mContext, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, mDownloadId));
                        }
                    }
                    break;
                }
            }
            cur.close();
            // Removing queued polls before possibly adding one keeps at most one MESSAGE_QUERY
            // pending, even when startDownload and the handler both trigger a poll.
            handler.removeMessages(MESSAGE_QUERY);
            if (downloadState == DownloadManager.STATUS_RUNNING
                    || downloadState == DownloadManager.STATUS_PENDING
                    || downloadState == DownloadManager.STATUS_PAUSED) {
                Message msg = handler.obtainMessage();
                msg.what = MESSAGE_QUERY;
                // Polls repeat every 1000 ms until a terminal status or an empty cursor.
                handler.sendMessageDelayed(msg, 1000);
            }
        }

        return downloadState;
    }

    /**
     * Each field is set only while it is still null, so later calls with a different Context leave
     * the first values in place.
     */
    public void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SH_NAME, context.MODE_PRIVATE);
        }
    }

    /**
     * A null file posts the install-error message. A path ending in .apk opens the package
     * installer from a file URI, one ending in .zip is sent as an urgent data item asset, and any
     * other ending does nothing.
     */
    public void installPackage(File file) {
        if (file == null) {
            Message msg = new Message();
            msg.what = MESSAGE_FETCH_INSTALL_ERROR;
            handler.sendMessage(msg);
            return;
        }
        if (file.toString().endsWith(".apk")) {
            if (mContext != null) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                in.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                mContext.startActivity(in);
            }
        } else if (file.toString().endsWith(".zip")) {
            PutDataRequest request = PutDataRequest.create("/companion");
            request.setUrgent();
            // If the file cannot be opened, the data item is still sent, just without the asset.
            try {
                request.putAsset("ticwearupdate", Asset.createFromFd(
                        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)));
            } catch (FileNotFoundException e) {
            }
            WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request)
                    .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            // Any result, success or failure, resets mSate to 0.
                            setDownloadState(DOWNLOAD_UPDATE_PHONE_FAILED);
                        }
                    });

        }
    }

    /**
     * Fetches on a background thread and parses in onPostExecute on the main thread, where the
     * handler messages are produced; params[0] is mUrl.
     */
    public class FetchUpdateInfoTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            String path = params[0];
            return fetchUrlContent(path);
        }

        @Override
        public void onPostExecute(String result) {
            if (Logger3.isDebug()) {
                Log.d(TAG, "result:" + result);
            }
            parseUpdateInfo(result);
            super.onPostExecute(result);
        }

    }

    /**
     * A PHONE request drops the body. For WEAR, the body goes to ota_update_rep unless mSate is 2
     * (RUNNING) or 7, in which case it goes to ota_update_rep_result. A null body only produces a
     * debug toast.
     */
    public final void sendUpdateInfoToWatch(String body) {
        if (body != null) {
            if (updateType == UPDATE_TYPE.PHONE) {
                return;
            } else if (updateType == UPDATE_TYPE.WEAR) {
                if (mSate != 2 && mSate != 7) {
                    TransmitionClient.getInstance().sendMessage("/ota/ota_update_rep", body);
                } else {
                    TransmitionClient.getInstance().sendMessage("/ota/ota_update_rep_result", body);
                }
                if (Logger3.isDebug()) {
                    Log.d(TAG, "/ota/ota_update_rep_result ,mSate :" + mSate);
                }

            }
        } else {
            if (Logger3.isDebug()) {
                Toast.makeText(mContext, "获取服务器升级信息失败", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Installs a one-shot callback on UpdateAgent and starts its check. Every result first sends
     * empty message 1025 to the given handler. Statuses 0, 6 and 2 are forwarded through
     * sendUpdateStatus when auto is true; otherwise an UPDATE pop-up is offered when isPromptShown
     * returns true for the response number. Statuses 1 and 7 only toast, and status 2 also shows
     * the no-Wi-Fi warning.
     */
    public void checkUpdate(final Handler handler, final boolean auto) {
        final UpdateAgent agent = UpdateAgent.getInstance(AppContext.getContext());
        agent.setCallback(new UpdateCallback() {
            @Override
            public void onUpdateResult(int status, UpdateResponse updateResponse) {
                if (handler != null) {
                    handler.sendEmptyMessage(1025);
                }
                switch (status) {
                    case 0:
                    case 6: {
                        if (auto) {
                            agent.sendUpdateStatus(status, updateResponse);
                        } else {
                            if (UpdateAgent.getInstance(mContext).isPromptShown
                                    (updateResponse.number)) {
                                PopUpMananger.getInstance().offerTask(PopUpMananger.PopUpTask.UPDATE);
                            }
                        }
                        break;
                    }
                    case 1: {
                        Toast.makeText(mContext, R.string.already_update_to_date, Toast
                                .LENGTH_SHORT).show();
                        break;
                    }
                    case 2: {
                        Toast.makeText(mContext, R
                                .string.update_none_wifi_warning, Toast.LENGTH_SHORT).show();
                        if (auto) {
                            agent.sendUpdateStatus(status, updateResponse);
                        } else {
                            if (UpdateAgent.getInstance(mContext).isPromptShown
                                    (updateResponse.number)) {
                                PopUpMananger.getInstance().offerTask(PopUpMananger.PopUpTask.UPDATE);
                            }
                        }
                        break;
                    }
                    case 7: {
                        Toast.makeText(mContext, R.string.timeout, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Clearing the callback makes it fire once per checkUpdate call, so the next check
                // must install a fresh one.
                agent.setCallback(null);
            }
        });
        agent.checkUpdate();
    }

}
