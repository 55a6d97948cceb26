/*
 * Scanning page of the recorder pairing flow: the scan runs only while the page is resumed, and a
 * delayed task ends it after the timeout. onPause cancels that task and stops the scan, so leaving
 * the page early neither keeps scanning nor jumps to the retry page.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity;

/**
 * Scanning step: tells how to put the recorder in pairing mode and looks for it while shown. With
 * no recorder picked within SCAN_TIMEOUT_MS the retry step follows.
 */
public class PairHintFragment extends Fragment {
    private static final long SCAN_TIMEOUT_MS = 30_000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper once the timeout passes; it stops the scan before the host activity
     * switches to the retry page.
     */
    private final Runnable timeout = () -> {
        BleDeviceManager.getInstance().stopScan();
        ((BlePairActivity) requireActivity()).showPairRetry();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recorder_pair_step, container, false);
        ((TextView) root.findViewById(R.id.recorder_pair_title)).setText(R.string.recorder_pair_hint);
        Button cancel = root.findViewById(R.id.recorder_pair_action);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> requireActivity().finish());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        BleDeviceManager.getInstance().startScan();
        // Each resume starts a fresh 30-second window, because onPause removed the earlier task.
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(timeout);
        BleDeviceManager.getInstance().stopScan();
    }
}
