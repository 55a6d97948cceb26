/*
 * Turns the watch's compat mode on or off in the background, then asks the watch to restart and
 * waits for its app list. startAWService checks the key and starts the service; onHandleIntent
 * maps the key to a mode and calls startAWMode, which posts requestWatchRestart three seconds
 * later. That sends a reboot message and starts a polling loop in which mRebootRunnable and
 * startSyncApp call each other every 15 seconds, sharing mCountNum as the try counter, until the
 * app list is ready or the tries run out. Either way exit stops the service.
 */
package com.torsazo.companion;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsazo.android.common.api.TorsazoApiClient;

import app.core.AppListReceiver;
import app.core.WearPackageUpdateService;
import app.core.AppNameUtils;
import app.core.OldTracker;
import app.core.WearApis;
import app.core.Logger2;

public class AWSwitchService extends IntentService {
    public static final boolean AW_MODE_CLOSE = false;
    public static final String AW_MODE_KEY = "aw_start";
    public static final boolean AW_MODE_START = true;
    public static final String KEY = "key";
    public static final String KEY_RESTART = "key_start";
    public static final String KEY_VALUE_CLOSED = "1";
    public static final String KEY_VALUE_OPEN = "0";
    private static final String TAG = "AWSwitchService";
    public static final int TIME_DELAY = 3000;
    private static final long WAIT_INTERVA = 15000;
    /**
     * With WAIT_INTERVA this bounds polling: 16 posts of 15000 ms, about 240 seconds, before
     * startSyncApp gives up.
     */
    private static final long WAIT_TIMES = 16;
    /**
     * Decides whether the restart toast shows; each intent overwrites it, with true when the extra
     * is missing.
     */
    private boolean isShowRestart = true;
    /**
     * Number of polls scheduled so far; exit and requestWatchRestart reset it to zero.
     */
    private int mCountNum = 0;
    /**
     * Built when the service object is constructed, so posted runnables run on that thread's
     * looper rather than on the IntentService worker thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRebootRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the list is ready the loop ends with a toast, a tracked event and an app list
            // request; otherwise it schedules another poll.
            if (AppNameUtils.isAppListReady()) {
                Logger2.info(AWSwitchService.TAG, "sync apps");
                Toast.makeText(AWSwitchService.this, AWSwitchService.this.getString(R.string.syncing_apps), Toast.LENGTH_SHORT).show();
                OldTracker.get().trackClick("sucess_close_aw_mode");
                AppListReceiver.getInstance().requestAppList();
                AWSwitchService.this.exit();
                return;
            }
            AWSwitchService.this.startSyncApp();
        }
    };

    public AWSwitchService() {
        super(TAG);
    }

    /**
     * Passes false, so callers of this overload get no restart toast.
     */
    public static void startAWService(Context _context, String _key) {
        startAWService(_context, _key, false);
    }

    public static void startAWService(Context _context, String _key, boolean _isShowRestart) {
        // Only the keys "0" and "1", equal to KEY_VALUE_OPEN and KEY_VALUE_CLOSED, start the
        // service; a null context or any other key is dropped silently.
        if (_context != null && !TextUtils.isEmpty(_key) && ("0".equals(_key) || "1".equals(_key))) {
            Intent intent = new Intent(_context, AWSwitchService.class);
            intent.putExtra("key", _key);
            intent.putExtra("key_start", _isShowRestart);
            _context.startService(intent);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        boolean isStart = true;
        if (intent != null) {
            String key = intent.getStringExtra("key");
            this.isShowRestart = intent.getBooleanExtra("key_start", true);
            if (!TextUtils.isEmpty(key)) {
                // "1" turns compat mode off; any other non-empty key, such as "0", turns it on.
                if ("1".equals(key)) {
                    isStart = false;
                }
                startAWMode(isStart);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startSyncApp() {
        int i = this.mCountNum;
        // Trace: the first call at count 0 posts a poll; each failed poll calls back here, so at
        // count 16 the loop has waited 16 intervals and the next call exits.
        if (i >= WAIT_TIMES) {
            exit();
            return;
        }
        this.mCountNum = i + 1;
        Handler handler = this.mHandler;
        if (handler != null) {
            // Dropping any pending poll keeps at most one mRebootRunnable queued.
            handler.removeCallbacks(this.mRebootRunnable);
        }
        this.mHandler.postDelayed(this.mRebootRunnable, WAIT_INTERVA);
    }

    private void exit() {
        this.mCountNum = 0;
        stopSelf();
    }

    private void startAWMode(boolean isStart) {
        WearPackageUpdateService.setCompatModeAsync(isStart);
        Handler handler = this.mHandler;
        Runnable restartRunnable = new Runnable() {
            @Override
            public void run() {
                AWSwitchService.this.requestWatchRestart();
            }
        };
        // The 3000 ms delay equals TIME_DELAY.
        handler.postDelayed(restartRunnable, 3000);
    }

    // Asks the watch to reboot, then starts polling for the app list sync.
    private void requestWatchRestart() {
        if (this.isShowRestart) {
            Toast.makeText(this, getString(R.string.restart_watch), Toast.LENGTH_SHORT).show();
        }
        TorsazoApiClient client = TorsazoClient.getInstance(getApplicationContext());
        WearApis.MESSAGE_API.sendMessage(client, "reboot", "/companion/request_restart", new byte[]{1});
        // Resetting here gives each restart request the full number of tries.
        this.mCountNum = 0;
        startSyncApp();
    }
}
