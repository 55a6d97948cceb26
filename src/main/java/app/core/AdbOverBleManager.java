/*
 * Switches debugging over Bluetooth by starting or stopping AdbHubService and keeps the switch in
 * a stored preference. It turns the service's state broadcasts into a checked state and a summary
 * for one listener. The single instance keeps the application context. init registers the receiver
 * and must come before release, which unregisters it. Each broadcast runs through report, which
 * reads three boolean extras.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torsazo.companion.R;
import com.torsazo.watch.apps.adboverbluetooth.AdbHubService;

/**
 * Switches debugging over Bluetooth on and off: runs AdbHubService, which pipes the local adb socket
 * to the watch, and reports the state that the service broadcasts to one listener.
 */
public class AdbOverBleManager {
    public static final String ACTION_STATE_CHANGED = "com.torsazo.ticwear.companion.BT_HUB_SERVICE_CHANGED";
    private static AdbOverBleManager sInstance;

    private final Context mContext;
    private StateListener mListener;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report(intent);
        }
    };

    private AdbOverBleManager(Context context) {
        // The application context keeps the long-lived singleton from holding on to the caller's
        // screen.
        mContext = context.getApplicationContext();
    }

    public static synchronized AdbOverBleManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdbOverBleManager(context);
        }
        return sInstance;
    }

    /**
     * Registers the listener; the service's last (sticky) state is reported at once.
     */
    public AdbOverBleManager init(StateListener listener) {
        mListener = listener;
        // registerReceiver returns the last sticky broadcast matching the filter, or null when
        // none has been sent yet.
        Intent last = mContext.registerReceiver(mStateReceiver, new IntentFilter(ACTION_STATE_CHANGED));
        if (last != null) {
            report(last);
        } else {
            // With no broadcast yet, the switch shows the stored preference and no summary is
            // reported.
            listener.onCheckChanged(AdbSettingsHelper.getPrefFlag(mContext));
        }
        return this;
    }

    public void setAdbEnabled(boolean enabled) {
        // The preference is saved before the service changes, so a later init without a broadcast
        // still shows the chosen state.
        AdbSettingsHelper.setPrefFlag(mContext, enabled);
        Intent service = new Intent(mContext, AdbHubService.class);
        if (enabled) {
            mContext.startService(service);
        } else {
            mContext.stopService(service);
        }
    }

    public void release() {
        // A non-null listener marks the receiver as registered, so a second release, or a release
        // before init, does nothing.
        if (mListener != null) {
            mContext.unregisterReceiver(mStateReceiver);
            mListener = null;
        }
    }

    private void report(Intent state) {
        // A broadcast that arrives after release is dropped here.
        if (mListener == null) {
            return;
        }
        // Missing extras count as false. For example, running true, host_connected true and
        // target_connected absent checks the switch, with a summary of the connected string
        // followed by the disconnected string.
        boolean running = state.getBooleanExtra("service_running", false);
        mListener.onCheckChanged(running);
        mListener.onSummaryChanged(mContext.getString(R.string.adb_over_bt_summary,
                mContext.getString(state.getBooleanExtra("host_connected", false)
                        ? R.string.adb_over_bt_connected : R.string.adb_over_bt_disconnected),
                mContext.getString(state.getBooleanExtra("target_connected", false)
                        ? R.string.adb_over_bt_connected : R.string.adb_over_bt_disconnected)));
    }

    public interface StateListener {
        void onSummaryChanged(String summary);

        void onCheckChanged(boolean isChecked);
    }
}
