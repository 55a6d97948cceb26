/*
 * Scans pairing QR codes and turns each accepted code into a Bluetooth pairing attempt with the
 * watch it names. A decoded code enters through onQRCodeRead. Codes with the setup-link prefix
 * open SetupActivity. Other codes are parsed from their query parameters into a PairQrInfo, and
 * the watch's version type and region are checked against this app build, so a mismatch shows a
 * download or mismatch dialog instead of pairing. BluetoothPairManager callbacks are posted to
 * PairHandler, so the pairing dialogs and the switch to the settings screen run on the main
 * thread. The decoder's setCanScan flag is the shared state: version, mismatch and pairing flows
 * switch it off and their dialogs' buttons switch it back on.
 */
package com.torsazo.wear.companion.setup.qr;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.R;
import com.torsazo.companion.StartEntry;
import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.account.network.api.LogoutRequestBean;
import com.torsazo.companion.account.network.api.ResponseBean;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.companion.setup.BluetoothPairManager;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.qr.view.QRCodeReaderView;
import com.torsazo.wear.util.WatchInfoUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Set;

import app.core.AccountSettings;
import app.core.AccountUtil;
import app.core.AppNameUtils;
import app.core.BitmapBlur;
import app.core.BluetoothDeviceUtils;
import app.core.ConfirmDialog;
import app.core.LogoutRequestFactory;
import app.core.Logger2;
import app.core.RequestHelper;

/**
 * Receives decoder callbacks as OnQRCodeReadListener, button clicks as OnClickListener and pairing
 * results as PairListener; the host activity is cast to ScanQrActivity in several places, so it
 * must be one.
 */
public class ViewFinderFragment extends Fragment implements QRCodeReaderView.OnQRCodeReadListener, View.OnClickListener, BluetoothPairManager.PairListener {

    private static final String TAG = "ViewFinderFragment";

    /**
     * Camera decoder view; its setCanScan flag is switched off while a dialog or pairing attempt
     * is pending and back on when that ends.
     */
    private QRCodeReaderView mDecoderView;

    /**
     * Progress dialog for a running pairing and the dialog shown after a failure or timeout; both
     * are kept so a second show call can see one already on screen.
     */
    private ConfirmDialog mPairingDialog;
    private ConfirmDialog mPairingFailDialog;

    private BluetoothPairManager mBluetoothPairManager;

    private PairHandler mPairHandler;

    private Button mLogoutBtn;

    /**
     * Task returned by AccountManager.sendLogoutEvent, kept so finishLogout can cancel it.
     */
    private AccountManager.CancellableTask mLogoutEventSender;

    private Request mLogoutRequest;
    private AccountSettings mAccountSettings;

    /**
     * Message codes posted to PairHandler from the PairListener callbacks.
     */
    private static final int MSG_PAIR_SUCCESS = 1;
    private static final int MSG_PAIR_FAIL = 2;
    private static final int MSG_PAIR_TIMEOUT = 3;

    /**
     * When the local version number equals this value, checkIfOverseaTypeMatches skips the
     * version-type check.
     */
    private static final String OVERSION_TEST_VERSION_NUMBER = "13000";
    /**
     * A scanned code starting with this prefix is not parsed; onQRCodeRead opens the setup screen
     * instead.
     */
    private static final String TICWATCH_ONE_URL = "http://downloads.example/api/qrdownload/kehuduan";

    /**
     * Download links used by showPairFailedDialog when app region and watch region disagree: the
     * first for the oversea app scanning a non-oversea watch, the second for the reverse.
     */
    private static final String CHINA_DOWNLOAD_URL = "http://downloads.example/api/qrdownload/mecury_companion";
    private static final String GOOGLE_PLAY_DOWNLOAD_URL =
            "https://play.google.com/store/apps/details?id=com.torsazo.companion.global";

    private static final String OVERSEA_PACKAGE_NAME = "com.torsazo.companion.global";

    /**
     * Old-version dialog from startDownloadOld; reset to null when dismissed, so the next read
     * builds a new one.
     */
    private OverSeaOldversionDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_view_finder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Re-enables scanning each time the fragment resumes, for example after returning from a
     * download page or SetupActivity opened from a dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        mDecoderView.setCanScan(true);
    }

    /**
     * Wires listeners and creates the pair manager and handler; it runs from onViewCreated on the
     * main thread, so PairHandler is bound to the main looper.
     */
    private void initView(View view) {
        mDecoderView = (QRCodeReaderView) view.findViewById(R.id.qrdecoderview);
        mDecoderView.setOnQRCodeReadListener(this);

        mLogoutBtn = (Button) view.findViewById(R.id.log_out_btn);
        mLogoutBtn.setOnClickListener(this);

        view.findViewById(R.id.pair_btn).setOnClickListener(this);

        view.findViewById(R.id.faq_btn).setOnClickListener(this);

        mAccountSettings = AccountSettings.getInstance(getActivity());

        // Hides logout when the host activity does not allow it.
        if (!((ScanQrActivity) getActivity()).canLogout()) {
            mLogoutBtn.setVisibility(View.GONE);
        }

        mBluetoothPairManager = new BluetoothPairManager(getActivity(), this);
        mPairHandler = new PairHandler(this);
    }

    /**
     * Runs the checks on a scanned code in order and pairs only if all pass. The version-type
     * check comes first and shows its own dialog. Then an oversea watch with no versionName goes
     * to the old-version dialog before any region test, so the non-oversea app never shows the
     * store link for such a watch. The oversea app scanning a non-oversea watch gets the first
     * download link, and the non-oversea app scanning an oversea watch gets the store link. Codes
     * lacking either required parameter are ignored silently.
     */
    private void onDeviceParamsReady(final String qrResult, byte[] data, Camera.Parameters parameters) {
        final PairQrInfo qrInfo = resolveQrResult(qrResult);
        if (qrInfo != null) {
            if (!checkIfVersionTypeMatches(qrResult, qrInfo)) {
                return;
            }

            if (!TextUtils.isEmpty(qrInfo.deviceAddress)) {
               if (isThrowOldVersionMisMatch(qrInfo)) {
                    startDownloadOld();
                } else if (isThrowOverseaMisMatch(qrInfo)) {
                    showPairFailedDialog(R.string.tips_pair_failed_china_msg, CHINA_DOWNLOAD_URL);
                } else if (isThrowChinaMisMatch(qrInfo)) {
                    showPairFailedDialog(R.string.tips_pair_failed_oversea_msg, GOOGLE_PLAY_DOWNLOAD_URL);
                }
                 else {
                    pairDeviceWithAddress(qrInfo);
                    // The camera frame is optional; when present it is blurred in the background
                    // while pairing starts.
                    if (data != null && data.length > 0) {
                        BgTask bgTask = new BgTask(data, parameters);
                        bgTask.execute();
                    }
                }
            }
        }
    }

    /**
     * Stops scanning and shows the old-version dialog unless one is already live. A dialog that
     * exists but is not added, is detached or is not resumed is replaced, so repeated reads of the
     * same code do not stack dialogs.
     */
    private void startDownloadOld() {
        mDecoderView.setCanScan(false);
        Logger2.info(TAG, "set scan false");
        if (mDialog == null || !mDialog.isAdded() || mDialog.isDetached() || !mDialog.isResumed()) {
            mDialog = new OverSeaOldversionDialog();
            mDialog.setTargetFragment(this, 0);
            mDialog.setCallabck(new OverSeaOldversionDialog.OnDissMissCallback() {
                @Override
                public void onDisMiss() {
                    // Acts only while the fragment is still added, since the dialog can outlive
                    // the fragment's view.
                    if (ViewFinderFragment.this.isAdded()) {
                        mDecoderView.setCanScan(true);
                        mDialog = null;
                        Logger2.info(TAG, "set scan true");
                    }
                }
            });
            mDialog.show(getActivity().getSupportFragmentManager(), "oversea");
        }
    }

    /**
     * True only for the non-oversea app scanning a watch that isOverSeaWatch classifies as
     * oversea.
     */
    private boolean isThrowChinaMisMatch (PairQrInfo qrInfo) {
        if (!AppNameUtils.isOverseaApp(getActivity())) {
            boolean isOversea = isOverSeaWatch(qrInfo);
            if (isOversea) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for the oversea app scanning a watch that isOverSeaWatch does not classify as
     * oversea.
     */
    private boolean isThrowOverseaMisMatch (PairQrInfo qrInfo) {
        if (AppNameUtils.isOverseaApp(getActivity())) {
            boolean isOversea = isOverSeaWatch(qrInfo);
            if (!isOversea) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for an oversea watch whose code has an empty or missing versionName; the app's own
     * region plays no part here.
     */
    private boolean isThrowOldVersionMisMatch (PairQrInfo qrInfo) {
        boolean isOversea = isOverSeaWatch(qrInfo);
        if (isOversea) {
            if (TextUtils.isEmpty(qrInfo.versionName)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false after showing a download dialog when the watch's version type is nonzero, else
     * true. The domestic branch lets codes without versionName through and tells WatchInfoUtils
     * whether the name contains "intl"; the oversea branch delegates. The scanned text itself is
     * handed to the dialog as its link.
     */
    private boolean checkIfVersionTypeMatches(String qr, PairQrInfo qrInfo) {
        if (AppNameUtils.isOverseaApp(getActivity())) {
            return checkIfOverseaTypeMatches(qr, qrInfo);
        } else {
            String versionName = qrInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                // ROM versionName is null means old version.
                return true;
            }
            boolean chineseIs3 = versionName.contains("intl");
            int watchVersion = WatchInfoUtils.getVersionType(versionName, chineseIs3);
            // Any nonzero type counts as a mismatch against current type 0, which
            // getVersionTypeDescription renders as release.
            if (watchVersion != 0) {
                showDownloadDialog(qr, watchVersion, 0);
                return false;
            }
            return true;
        }

    }

    /**
     * Skipped when the local version number equals the test constant or versionName is null; an
     * empty versionName still reaches getWatchVersionType. A nonzero watch type shows the download
     * dialog and blocks pairing.
     */
    private boolean checkIfOverseaTypeMatches(String qr, PairQrInfo qrInfo) {
        String versionName = qrInfo.versionName;
        String localversion = AppNameUtils.getLocalVersionNumber();
        if (!OVERSION_TEST_VERSION_NUMBER.equals(localversion) && versionName != null) {
            int watchType = AppNameUtils.getWatchVersionType(versionName);
            boolean isToShowDialog = watchType != 0;
            if (isToShowDialog) {
                showDownloadDialog(qr, watchType, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Two-button dialog with the given message; both buttons resume scanning, and download opens
     * url through ACTION_VIEW.
     */
    private void showPairFailedDialog(int containId, final String url) {
        mDecoderView.setCanScan(false);
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitleAndContentRes(R.string.tips_oversea_title, containId);
        dialog.setButtonTexts(getString(R.string.tips_pair_cancel), getString(R.string.tips_pair_download));
        dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                mDecoderView.setCanScan(true);
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                mDecoderView.setCanScan(true);
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            }
        });
        dialog.show();
    }

    /**
     * Maps a version type to a label. The oversea branch differs from the domestic mapping below:
     * type 2 reads as beta in the oversea app but as internal in the domestic one, and type 1
     * reads as release in the oversea app.
     */
    private String getVersionTypeDescription(int type) {
        if (AppNameUtils.isOverseaApp(getActivity())) {
            if (type == 2) {
                return getString(R.string.version_beta);
            } else {
                return getString(R.string.version_release);
            }
        }
        // 1 for beta, 2 for internal, others as release.
        if (type == 1) {
            return getString(R.string.version_beta);
        } else if (type == 2) {
            return getString(R.string.version_internal);
        } else {
            return getString(R.string.version_release);
        }
    }

    private void showDownloadDialog(String qr, int targetVersionType, int curVersionType) {
        showDownloadDialog(qr, getVersionTypeDescription(targetVersionType),
                getVersionTypeDescription(curVersionType));
    }

    /**
     * Returns without a dialog, leaving scanning as it was, if any of the three strings is empty;
     * otherwise scanning stays off until a button is pressed.
     */
    private void showDownloadDialog(final String downloadUrl, String targetVersionMark, String curVersionMark) {
        if (TextUtils.isEmpty(targetVersionMark) || TextUtils.isEmpty(curVersionMark) || TextUtils.isEmpty
                (downloadUrl)) {
            return;
        }
        Logger2.debug(TAG, "DownLoad url is: " + downloadUrl);
        mDecoderView.setCanScan(false);
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setButtonTexts(getString(R.string.tips_pair_cancel), getString(R.string.tips_pair_download));
        // The format string receives the current label first and the target label twice.
        dialog.setContent(getString(R.string.tips_version_not_match, curVersionMark, targetVersionMark, targetVersionMark));
        dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                mDecoderView.setCanScan(true);
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                mDecoderView.setCanScan(true);
                Intent it = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(downloadUrl));
                startActivity(it);
            }
        });
        dialog.show();
    }

    /**
     * Reads the code as a URI and requires both deviceName and deviceAddress among its query
     * parameter names; the other fields come back null when absent. For example,
     * ?deviceName=W&deviceAddress=AA:BB:CC:DD:EE:FF yields an info with null versionName,
     * versionNumber, adapterName and region.
     */
    private PairQrInfo resolveQrResult(String qrResult) {
        if (TextUtils.isEmpty(qrResult)) {
            return null;
        }

        Uri uri = Uri.parse(qrResult);
        Set<String> params = uri.getQueryParameterNames();
        if (!(params.contains("deviceName") && params.contains("deviceAddress"))) {
            return null;
        }

        PairQrInfo qrInfo = new PairQrInfo();
        qrInfo.deviceName = uri.getQueryParameter("deviceName");
        qrInfo.deviceAddress = uri.getQueryParameter("deviceAddress");
        qrInfo.versionName = uri.getQueryParameter("versionName");
        qrInfo.versionNumber = uri.getQueryParameter("versionNumber");
        qrInfo.adapterName = uri.getQueryParameter("adapterName");
        qrInfo.region = uri.getQueryParameter("region");
        return qrInfo;
    }

    /**
     * Classifies the watch as oversea by name prefixes first, then by region. The adapterName
     * prefix is examined only when deviceName is non-empty, so a code with an empty deviceName is
     * oversea only if region equals global.
     */
    private boolean isOverSeaWatch(PairQrInfo pairQrInfo) {
        // scan oversea watch qr, region = "global"
        boolean isQrOverSea = false;

        boolean isContainsI18n = false;
        boolean isAdapterNameIsTicWatch = false;

        if (!TextUtils.isEmpty(pairQrInfo.deviceName)) {
             isContainsI18n = pairQrInfo.deviceName.startsWith("Ticwatch2-i18n");
             if (!TextUtils.isEmpty(pairQrInfo.adapterName)) {
                 isAdapterNameIsTicWatch = pairQrInfo.adapterName.startsWith("Ticwatch2i");
             }
        }
        if (isContainsI18n || isAdapterNameIsTicWatch) {
            isQrOverSea = true;
        }

        if (!isQrOverSea) {
            isQrOverSea = "global".equals(pairQrInfo.region);
        }

        return  isQrOverSea;
    }

    private boolean checkIfTicWatchOneDownload(String qrResult) {
        if (qrResult.startsWith(TICWATCH_ONE_URL)) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Validates name and address, then stops scanning and shows the pairing dialog before asking
     * BluetoothPairManager to pair. checkBluetoothAddress accepts only the colon-separated form
     * with uppercase hex digits, so aa:bb:cc:dd:ee:ff is dropped with no message and scanning
     * continues. The outcome arrives later through onSuccess, onFail or onTimeout.
     */
    public void pairDeviceWithAddress(PairQrInfo qrInfo) {
        Logger2.debugFormat("ViewFinderFragment", "pairDeviceWithAddress %s", qrInfo.deviceAddress);

        if (TextUtils.isEmpty(qrInfo.deviceName) || TextUtils.isEmpty(qrInfo.deviceAddress)
                || !BluetoothAdapter.checkBluetoothAddress(qrInfo.deviceAddress)) {
            return;
        }

        mDecoderView.setCanScan(false);

        showPairingDialog();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(qrInfo.deviceAddress);
        // An already bonded device is paired again only if BluetoothDeviceUtils.canRepair allows
        // it; otherwise the dialog closes, scanning resumes and a toast explains.
        if (device.getBondState() == device.BOND_BONDED && !BluetoothDeviceUtils.canRepair(device)) {
            cancelPairingDialog();
            mDecoderView.setCanScan(true);
            Toast.makeText(getActivity(), R.string.bluetooth_already_paired, Toast.LENGTH_LONG).show();
        } else {
            mBluetoothPairManager.pairWithDevice(device);
        }
    }

    /**
     * Does nothing if a pairing dialog is already visible, so repeated reads do not open a second
     * one.
     */
    private void showPairingDialog() {
        if (mPairingDialog != null && mPairingDialog.isShowing()) {
            return;
        }

        mPairingDialog = new ConfirmDialog(getActivity());
        mPairingDialog.setLoadingText(R.string.tips_pairing);

        mPairingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Reacts only to the first event of a press, not auto-repeats, so stop is
                        // not called repeatedly; returning false leaves the dialog's default key
                        // handling in place.
                        if (event.getRepeatCount() == 0) {
                            mPairingDialog.dismiss();
                            mBluetoothPairManager.stop();
                            mDecoderView.setCanScan(true);
                        }
                        break;

                }
                return false;
            }
        });
        mPairingDialog.show();
    }

    private void cancelPairingDialog() {
        if (mPairingDialog != null && mPairingDialog.isShowing()) {
            mPairingDialog.dismiss();
        }
    }

    /**
     * Opens SetupActivity flagged to pair a new device; the result with request code 99 goes to
     * the host activity, not this fragment.
     */
    public void pairNewDevice() {
        Logger2.debug(TAG, "pairNewDevice");
        Intent intent = new Intent(getActivity(), SetupActivity.class);
        intent.putExtra("pair_new_device", true);
        getActivity().startActivityForResult(intent, 99);
    }

    /**
     * Shared by failure and timeout; scanning stays off until the user confirms, and the cancel
     * callback does nothing.
     */
    private void showPairFailDialog() {
        if (mPairingFailDialog != null && mPairingFailDialog.isShowing()) {
            return;
        }

        mPairingFailDialog = new ConfirmDialog(getActivity());
        mPairingFailDialog.setTitleAndContentRes(R.string.tips_pair_timeout, R.string.tips_pair_timeout_desc);
        mPairingFailDialog.setSingleButtonText(getString(R.string.tips_pair_timeout_confirm));
        mPairingFailDialog.setActionListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onSubmit() {
                mPairingFailDialog.dismiss();
                mDecoderView.setCanScan(true);
            }

            @Override
            public void onCancel() {
            }
        });
        mPairingFailDialog.show();
    }

    /**
     * No action when a frame holds no code; scanning simply continues.
     */
    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * Posts to the UI thread before building the dialog, so the decoder's calling thread does not
     * matter; the dialog only informs and leaves the scanning flag alone.
     */
    @Override
    public void cameraNotFound() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
                dialog.setTitleAndContent(getResources().getString(R.string.camera_disable_title),
                        getResources().getString(R.string.camera_disable_content));

                String cancelString = getResources().getString(R.string.dialog_optimise_cancel);
                dialog.setSingleButtonText(cancelString);
                dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
                    @Override
                    public void onSubmit() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Entry point for each decoded code: the setup-link prefix stops scanning and opens
     * SetupActivity, and any other text goes through onDeviceParamsReady.
     */
    @Override
    public void onQRCodeRead(String qrResult, byte[] data, Camera.Parameters parameters) {
        if (checkIfTicWatchOneDownload(qrResult)) {
            mDecoderView.setCanScan(false);
            pairNewDevice();

        } else {
            onDeviceParamsReady(qrResult, data, parameters);
        }
    }



    /**
     * The three pairing results are forwarded as messages rather than handled here, so UI work
     * runs on the handler's main thread whatever thread BluetoothPairManager calls from.
     */
    @Override
    public void onSuccess(BluetoothDevice device) {
        mPairHandler.obtainMessage(MSG_PAIR_SUCCESS, device).sendToTarget();
    }

    @Override
    public void onFail(BluetoothDevice device) {
        mPairHandler.obtainMessage(MSG_PAIR_FAIL, device).sendToTarget();
    }

    @Override
    public void onTimeout(BluetoothDevice device) {
        mPairHandler.obtainMessage(MSG_PAIR_TIMEOUT, device).sendToTarget();
    }

    /**
     * Resumes scanning once Bluetooth is on; turning it off only closes the pairing dialog.
     */
    @Override
    public void onBluetoothEnabled() {
        mDecoderView.setCanScan(true);
    }

    @Override
    public void onBluetoothDisabled() {
        cancelPairingDialog();
    }

    /**
     * Static with a weak reference, so queued messages do not keep the fragment alive; a message
     * is dropped once the fragment is collected or has no activity.
     */
    public static class PairHandler extends Handler {
        private WeakReference<ViewFinderFragment> mReference;

        public PairHandler(ViewFinderFragment fragment) {
            mReference = new WeakReference<ViewFinderFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewFinderFragment fragment = mReference.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }

            Logger2.debug(TAG, "PairHandler handleMessage " + msg.what);

            switch (msg.what) {
                // On success the pairing dialog closes, a non-empty device name is saved to
                // CompanionSetting, and the host switches to the settings fragment; scanning is
                // left off.
                case MSG_PAIR_SUCCESS:
                    fragment.cancelPairingDialog();

                    if (!TextUtils.isEmpty(((BluetoothDevice) msg.obj).getName())) {
                        CompanionSetting.setDeviceName(((BluetoothDevice) msg.obj).getName());
                    }
                    ((ScanQrActivity)fragment.getActivity()).switchFragmentByKey("key_settings");
                    break;

                // Failure and timeout are handled alike, with the fail dialog created before the
                // pairing dialog is dismissed.
                case MSG_PAIR_FAIL:
                    fragment.showPairFailDialog();
                    fragment.cancelPairingDialog();
                    break;

                case MSG_PAIR_TIMEOUT:
                    fragment.showPairFailDialog();
                    fragment.cancelPairingDialog();
                    break;
            }
        }
    }

    /**
     * Releases and drops the pair manager, then closes the old-version dialog if it is still
     * added.
     */
    @Override
    public void onDestroyView() {
        if (mBluetoothPairManager != null) {
            mBluetoothPairManager.release();
            mBluetoothPairManager = null;
        }

        if (mDialog != null && mDialog.isAdded()) {
            mDialog.dissMissDialog();
        }

        super.onDestroyView();
    }

    /**
     * Dispatches the logout, pair and help buttons by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.log_out_btn) {
            doLogout();
        } else if (id == R.id.pair_btn) {
            pairNewDevice();
        } else if (id == R.id.faq_btn) {
            doPairFaq();
        }
    }

    /**
     * Help dialog whose pair action does the same as the pair button, then closes.
     */
    private void doPairFaq() {
        final PairFaqDialog dialog = new PairFaqDialog(getActivity());
        dialog.setCallback(new PairFaqDialog.Callback() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onPair() {
                pairNewDevice();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation, then greys out and disables the logout button and sends the logout
     * event. When AccountManager reports cleanup finished, the account is cleared, the login flow
     * starts with StartEntry and the host activity finishes. The returned task is kept so
     * finishLogout can cancel it.
     */
    private void doLogout() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), true);
        dialog.setTitleAndContent(getResources().getString(R.string.logout_title),
                getResources().getString(R.string.logout_content));

        String cancelString = getResources().getString(R.string.logout_cancel);
        String confirmString = getResources().getString(R.string.logout_confirm);
        dialog.setButtonTexts(cancelString, confirmString);
        dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onSubmit() {
                dialog.dismiss();

                changeSignOutBtn(false);

                mLogoutEventSender = AccountManager.getInstance().sendLogoutEvent(
                        new AccountManager.CleanFinishedCallback() {
                            @Override
                            public void onCleanFinished() {
                                AccountManager.getInstance().clearAccount();

                                WearableUiUtils.startLogin(getActivity(),
                                        new Intent(getActivity(), StartEntry.class));
                                getActivity().finish();
                            }
                        });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a Volley logout request from the stored session id, with mListener handling its
     * result.
     */
    private Request logOutRequest() {
        LogoutRequestBean logoutRequestBean = new LogoutRequestBean();
        logoutRequestBean.setSessionId(mAccountSettings.getSessionId());
        return LogoutRequestFactory.create(getActivity(), logoutRequestBean, mListener);
    }

    /**
     * true restores the enabled state with white text; false disables the button and uses the grey
     * text color.
     */
    private void changeSignOutBtn(boolean isChange) {
        mLogoutBtn.setEnabled(isChange);
        if (isChange) {
            mLogoutBtn.setTextColor(Color.WHITE);
        } else {
            mLogoutBtn.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
        }
    }

    /**
     * On a successful response the local logout goes to the account home or the plain logout path,
     * depending on toAccountHome; an unsuccessful response does nothing more. Both response and
     * error end in finishLogout, so the button is re-enabled either way.
     */
    private RequestHelper.ResponseListener<ResponseBean> mListener
            = new RequestHelper.ResponseListener<ResponseBean>() {
        @Override
        public void onResponse(ResponseBean response, boolean toAccountHome) {
            if (response.isSuccess()) {
                if (toAccountHome) {
                    AccountUtil.logoutToAccountHome(getActivity());
                } else {
                    AccountUtil.logout(getActivity());
                }
            }

            finishLogout();
        }

        @Override
        public void onError(VolleyError error, boolean toAccountHome) {
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            finishLogout();
        }
    };

    /**
     * Cancels and clears a pending logout event task and request, each only if present, then
     * re-enables the logout button.
     */
    private void finishLogout() {
        if (mLogoutEventSender != null) {
            mLogoutEventSender.cancel();
            mLogoutEventSender = null;
        }

        if (mLogoutRequest != null) {
            mLogoutRequest.cancel();
            mLogoutRequest = null;
        }
        changeSignOutBtn(true);
    }


    /**
     * Values parsed from the QR query string by resolveQrResult; fields other than deviceName and
     * deviceAddress may be null. toString leaves out region and adapterName.
     */
    public static class PairQrInfo {
        public String deviceName;
        public String deviceAddress;
        public String versionName;
        public String versionNumber;
        public String region;
        public String adapterName;

        @Override
        public String toString() {
            return "PairQrInfo{" +
                    "deviceName='" + deviceName + '\'' +
                    ", deviceAddress='" + deviceAddress + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionNumber='" + versionNumber + '\'' +
                    '}';
        }
    }

    /**
     * Inner class that reads the fragment's activity; it turns the preview frame into a blurred,
     * upright bitmap for the host's background.
     */
    public class BgTask extends AsyncTask<Void, Void, Bitmap> {

        private byte[] mData;

        private Camera.Parameters mParameters;

        public BgTask(byte[] data, Camera.Parameters parameters) {
            mData = data;
            mParameters = parameters;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // Size and format come from the camera parameters passed with the frame, so mData must
            // match them.
            int w = mParameters.getPreviewSize().width;
            int h = mParameters.getPreviewSize().height;
            int format = mParameters.getPreviewFormat();

            YuvImage yuv = new YuvImage(mData, format, w, h, null);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Compressing the whole frame to JPEG at quality 50 and decoding it again converts the
            // YUV data into a Bitmap.
            yuv.compressToJpeg(new Rect(0, 0, w, h), 50, out);

            byte[] bytes = out.toByteArray();

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            Matrix matrix = new Matrix();
            // Rotates 90 degrees about the centre, which swaps the dimensions: a 1280 by 720 frame
            // becomes 720 by 1280. createBitmap applies the matrix with filtering.
            matrix.setRotate(90f, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

            return BitmapBlur.blur(getActivity(), Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                    .getHeight(), matrix, true));
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Applies the result only if it exists and the fragment is still attached to an
            // activity.
            if (bitmap != null && getActivity() != null) {
                ((ScanQrActivity) getActivity()).setBgBmp(bitmap);
            }
        }
    }
}
