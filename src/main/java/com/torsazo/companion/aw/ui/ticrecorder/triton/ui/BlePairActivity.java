/*
 * Runs recorder pairing: it checks permissions, shows a guide fragment, and reacts to
 * BleDeviceManager events. A selected device stops the scan, starts a connection and shows the
 * found-device fragment. When the connection reports CONNECTED, the device's serial number is
 * bound on the server with the token from ClipboardUtil. A successful bind broadcasts the device
 * locally and closes the screen, while a bind or pairing failure shows a toast and offers a new
 * search. The three listeners are registered in onResume and removed in onPause, so events arrive
 * only while the screen is in front.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.proto.ResponseProto;
import com.tinnotech.penblesdk.entity.BluetoothStatus;

import java.util.LinkedList;
import java.util.List;

import app.core.ColorUtils;
import app.core.FindDeviceFragment;
import app.core.LocalBroadcastHelper;
import app.core.ServerApi;
import app.core.ClipboardUtil;
import app.core.SchedulerHolder;
import app.core.PairGuideFragment;
import app.core.PairHintFragment;
import app.core.PairRetryFragment;
import app.core.PairFailureListener;
import app.core.DeviceSelectListener;
import app.core.ThreadSchedulers;
import app.core.BleDeviceManager;
import app.core.Logger2;
import app.core.ProgressListener3;
import app.core.PermissionUtil;

public class BlePairActivity extends AppCompatActivity {
    private static final String TAG = "BlePairActivity";
    private static final int REQUEST_CODE_PERMISSION = 10;

    /**
     * Shared by failures reported from BleDeviceManager and by bind errors from onBindError.
     */
    private final PairFailureListener failureListener = new PairFailureListener() {
        private void showFailureToast() {
            Toast.makeText(
                    getApplicationContext(),
                    R.string.triton_pair_fail,
                    Toast.LENGTH_SHORT
            ).show();
            // The research button is shown only when the fragment tagged in showFindDevice is
            // currently present.
            Fragment find = getSupportFragmentManager().findFragmentByTag("find_fragment");
            if (find instanceof FindDeviceFragment) {
                ((FindDeviceFragment) find).showResearchButton();
            }
        }

        @Override
        public void onPairFailed() {
            // runOnUiThread keeps the toast and the fragment call on the main thread, whichever
            // thread reports the failure.
            runOnUiThread(this::showFailureToast);
        }
    };

    private final ProgressListener3 progressListener = new ProgressListener3() {
        @Override
        public void onModeChanged(int status) {
            Logger2.infoFormat(TAG, "onConnectStatusChanged status = %s", status);
            // Only CONNECTED triggers binding, and the device is taken from the manager rather
            // than from the earlier selection.
            if (status == BluetoothStatus.CONNECTED.getStatus()) {
                BleDevice device = BleDeviceManager.getInstance().getConnectedDevice();
                Logger2.infoFormat(TAG, "onConnected %s", device);
                bindDevice(device);
            }
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onRangeUpdate(long rangeId, long count, long progress) {
        }
    };

    /**
     * Held in a field so that the same listener instance is added in onResume and removed in
     * onPause.
     */
    private final DeviceSelectListener deviceListener = this::onDeviceSelected;

    private void onBindSuccess(BleDevice device, ResponseProto.CommonResp resp) {
        Logger2.infoFormat(TAG, "bind device result: %s", resp);
        finishWithDevice(device);
    }

    /**
     * A bind error is logged and reported as a pairing failure, without finishing with the device.
     */
    private void onBindError(BleDevice device, Throwable throwable) {
        Logger2.errorFormat(TAG, "Error bind device: %s", throwable);
        failureListener.onPairFailed();
    }

    private void onDeviceSelected(BleDevice device) {
        // The scan stops before connecting, and the found-device screen is pushed on the back
        // stack so restartSearch can return from it.
        BleDeviceManager.getInstance().stopScan();
        BleDeviceManager.getInstance().connect(device);
        showFindDevice(device);
    }

    private void bindDevice(BleDevice device) {
        String token = ClipboardUtil.getToken();
        String deviceId = device.getSerialNumber();
        // The request runs on a background scheduler, and both outcomes are delivered on the main
        // thread, where they touch the UI.
        ServerApi.getInstance().bindDevice(token, deviceId)
                .subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(resp -> onBindSuccess(device, resp),
                        throwable -> onBindError(device, throwable));
    }

    private boolean checkPermissions() {
        // Check and request permissions
        List<String> needPermissions = new LinkedList<>();
        addPermissionIfMissing(needPermissions, Manifest.permission.INTERNET);
        addPermissionIfMissing(needPermissions, Manifest.permission.CHANGE_NETWORK_STATE);
        addPermissionIfMissing(needPermissions, Manifest.permission.ACCESS_NETWORK_STATE);
        addPermissionIfMissing(needPermissions, Manifest.permission.BLUETOOTH);
        addPermissionIfMissing(needPermissions, Manifest.permission.BLUETOOTH_ADMIN);
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12 (API 31), so they are
        // checked only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addPermissionIfMissing(needPermissions, Manifest.permission.BLUETOOTH_SCAN);
            addPermissionIfMissing(needPermissions, Manifest.permission.BLUETOOTH_CONNECT);
        }
        addPermissionIfMissing(needPermissions, Manifest.permission.ACCESS_COARSE_LOCATION);
        addPermissionIfMissing(needPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermissionIfMissing(needPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(needPermissions, Manifest.permission.READ_PHONE_STATE);
        addPermissionIfMissing(needPermissions, Manifest.permission.RECORD_AUDIO);
        addPermissionIfMissing(needPermissions, Manifest.permission.ACCESS_WIFI_STATE);
        addPermissionIfMissing(needPermissions, Manifest.permission.CHANGE_WIFI_STATE);

        // If anything is missing, the request is made and false is returned. The flow then
        // continues in onRequestPermissionsResult.
        if (!needPermissions.isEmpty()) {
            PermissionUtil.requestPermissions(this, needPermissions.toArray(new String[]{}), REQUEST_CODE_PERMISSION);
            return false;
        }
        return true;
    }

    private void addPermissionIfMissing(List<String> permissions, String permission) {
        if (ColorUtils.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_pair);
        // savedInstanceState is null only on first creation. After a recreation the fragment
        // manager restores fragments, so adding the guide again would stack a second one.
        if (checkPermissions() && savedInstanceState == null) {
            showPairGuide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BleDeviceManager.getInstance().removeDeviceSelectListener(deviceListener);
        BleDeviceManager.getInstance().removeProgressListener(progressListener);
        BleDeviceManager.getInstance().removePairFailureListener(failureListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        BleDeviceManager.getInstance().addDeviceSelectListener(deviceListener);
        BleDeviceManager.getInstance().addProgressListener(progressListener);
        BleDeviceManager.getInstance().addPairFailureListener(failureListener);
    }

    private void showPairGuide() {
        PairGuideFragment fragment = new PairGuideFragment();
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        // Added without a back stack entry, so it is the base that the later screens return to.
        tr.add(R.id.fragment_container, fragment);
        tr.commit();
    }

    public void showFindDevice(BleDevice bleDeviceEntry) {
        Fragment fragment = new FindDeviceFragment();
        Bundle data = new Bundle();
        data.putParcelable("bleDevice", bleDeviceEntry);
        fragment.setArguments(data);
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.fragment_container, fragment, "find_fragment");
        tr.addToBackStack(null);
        tr.commit();
    }

    public void showPairHint() {
        Fragment fragment = new PairHintFragment();
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.fragment_container, fragment);
        tr.addToBackStack(null);
        tr.commit();
    }

    public void showPairRetry() {
        Fragment fragment = new PairRetryFragment();
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.fragment_container, fragment);
        tr.addToBackStack(null);
        tr.commit();
    }

    /** Back from the found-device step to the scanning step, which looks for the recorder again. */
    public void restartSearch() {
        getSupportFragmentManager().popBackStack();
    }

    public void finishWithDevice(BleDevice device) {
        // The device goes out in the "params" extra of a local broadcast before the toast and
        // finish. The application context lets the toast outlast this activity.
        Intent intent = new Intent("action.BIND_DEVICE");
        intent.putExtra("params", device);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        Toast.makeText(
                getApplicationContext(),
                R.string.triton_pair_success,
                Toast.LENGTH_SHORT
        ).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows a toast and stops there, so the guide is not shown. An empty
        // result array, as when the request is cancelled, keeps ok true and shows the guide.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            boolean ok = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ok = false;
                    Toast.makeText(this, "permission not allowed", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            if (ok) {
                showPairGuide();
            }
            return;
        }
    }
}
