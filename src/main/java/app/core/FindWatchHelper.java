package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;

/**
 * Rings the watch from the phone. The watch rings while a dialog is up here; stopping the dialog,
 * by the user or after RING_TIME_MS through the caller's handler, stops the ringing.
 */
public class FindWatchHelper {
    private static final String TAG = "FindWatchHelper";
    public static final String PATH_FIND_WATCH = "/companion/find_watch";
    private static final String START = "start";
    private static final String STOP = "stop";
    /**
     * How long the watch rings unless stopped earlier.
     */
    public static final long RING_TIME_MS = 30 * 1000L;

    private Activity activity;
    private ProgressDialog dialog;
    private Handler handler;
    private int dismissWhat;

    public FindWatchHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the watch to ring and shows the dialog. When RING_TIME_MS has passed, handler gets
     * dismissWhat and the caller calls dismissDialog.
     */
    public void findWatch(Handler handler, int dismissWhat) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.handler = handler;
        this.dismissWhat = dismissWhat;
        Logger2.log(TAG, "find watch");
        TransmitionClient.getInstance().sendMessage(PATH_FIND_WATCH, START);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setMessage(activity.getString(R.string.find_watch_ringing));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.find_watch_stop),
                    (d, which) -> dismissDialog());
            // Dialog.cancel() has already dismissed the dialog when this runs, so dismissDialog
            // only drops the timeout; the stop goes out here.
            dialog.setOnCancelListener(d -> {
                dismissDialog();
                TransmitionClient.getInstance().sendMessage(PATH_FIND_WATCH, STOP);
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (handler != null) {
            handler.removeMessages(dismissWhat);
            handler.sendEmptyMessageDelayed(dismissWhat, RING_TIME_MS);
        }
    }

    /**
     * Closes the dialog and tells the watch to stop ringing. Does nothing when no dialog is up.
     */
    public void dismissDialog() {
        if (handler != null) {
            handler.removeMessages(dismissWhat);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            TransmitionClient.getInstance().sendMessage(PATH_FIND_WATCH, STOP);
        }
    }

    /**
     * Stops a running search and drops the activity.
     */
    public void release() {
        dismissDialog();
        dialog = null;
        handler = null;
        activity = null;
    }
}
