/*
 * Base activity that shows a non-cancelable loading dialog while a request is pending and fails
 * the request after 3 seconds. On create it hands BleEngine a weak reference to itself, then lets
 * the subclass build its view. dispatchCallback runs the callback stored under currentRequestCode
 * only while ReportKeys.engine is connected, then starts the dialog and timer. dismissLoading or
 * cancelRequest stops the timer; if the timer fires, a retry toast is shown and onLoadFailed runs.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import com.torsazo.companion.ai.R;

import java.lang.ref.WeakReference;

public abstract class BaseLoadingActivity extends BaseMvpActivity implements ActionListener {
    public boolean isPolling = false;
    /**
     * Bound to the main looper, so the timeout toast and onLoadFailed run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public int currentRequestCode;
    public SparseArray<ResultCallback2> pendingCallbacks = new SparseArray<>();
    public androidx.appcompat.app.AlertDialog loadingDialog;
    public Runnable timeoutTask = () -> showRetryToast();

    public interface ResultCallback2 {

        void onResult(Object... result);

    }

    private void showRetryToast() {
        Toast.makeText(this, getString(R.string.triton_update_failure_retry), Toast.LENGTH_SHORT).show();
        onLoadFailed();
    }

    public void initData() {
        BleEngine.attachActivity(new WeakReference<>(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps it from toasting and calling onLoadFailed after the
        // activity is gone.
        mainHandler.removeCallbacks(timeoutTask);
        pendingCallbacks.clear();
        isPolling = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public abstract void initView();

    public abstract void onLoadFailed();

    public void dispatchCallback(Object... objects) {
        if (!ReportKeys.engine.isConnected()) {
            Toast.makeText(this, R.string.watch_lite_disconnect, Toast.LENGTH_SHORT).show();
            onLoadFailed();
            return;
        } else if (pendingCallbacks.get(currentRequestCode) != null) {
            pendingCallbacks.get(currentRequestCode).onResult(objects);
        }

        showLoading();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper().showLoading(this);
        }

        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }

        // Clearing first restarts the countdown: calls at 0 ms and 2000 ms give one timeout at
        // 5000 ms, not two.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, 3000);
    }

    public void dismissLoading() {
        mainHandler.removeCallbacks(timeoutTask);
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void cancelRequest() {
        // With -1, dispatchCallback finds no callback unless one is registered under -1.
        currentRequestCode = -1;
        dismissLoading();
    }


}
