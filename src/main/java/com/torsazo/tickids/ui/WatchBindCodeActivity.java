/*
 * Shows the bind code and its QR image for one device, plus its IMEI, using two independent
 * requests keyed by the deviceId of the "params" DeviceInfo extra. The bind-code response is
 * turned into a BindCodeInfo and then shown, and any missing part ends the screen with a toast,
 * while an IMEI failure is only logged. Both subscriptions are held in disposables, which
 * onDestroy disposes.
 */
package com.torsazo.tickids.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaBindProto;

import app.core.TickidsApi;
import app.core.CompositeDisposable2;
import app.core.DimenIds;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.QrCodeUtils;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.StringIds2;
import app.core.ThreadSchedulers;

public class WatchBindCodeActivity extends BaseActivity2 {
    private TextView imeiText;
    private TextView bindCodeText;
    private ImageView qrCodeImage;

    private DeviceInfo deviceInfo;
    private CompositeDisposable2 disposables = new CompositeDisposable2();

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_watch_bind_code;
    }

    /**
     * Carries the rendered QR image and the code text from the mapping step to showBindCode.
     */
    public static class BindCodeInfo {
        public Bitmap qrBitmap;
        public String bindCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.watch_bind_code_title);
        if (getIntent() != null) {
            deviceInfo = getIntent().getParcelableExtra("params");
        }
        imeiText = findViewById(ResourceIds5.imeiText);
        bindCodeText = findViewById(ResourceIds5.bindCode);
        qrCodeImage = findViewById(ResourceIds5.addDeviceQr);

        TickidsApi v11Client = TickidsApi.getInstance();
        disposables.add(v11Client.getBindCode(deviceInfo.deviceId)
                .map(this::toBindCodeInfo)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::showBindCode, this::onBindCodeError));

        disposables.add(v11Client.getDeviceActivation(deviceInfo.deviceId)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::showImei, WatchBindCodeActivity::onActivationError));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private void showImei(NezhaBindProto.NezhaBindResp resp) {
        // The IMEI line keeps its layout text when the response, its activation data or the IMEI
        // is missing.
        if (resp == null || resp.getActivationData() == null) {
            return;
        }

        String imei = resp.getActivationData().getImei();
        if (TextUtils.isEmpty(imei)) {
            return;
        }

        imeiText.setText(getString(StringIds2.imei_format, imei));
    }

    public static void onActivationError(Throwable e) {
        Logger2.e("BindCodeActivity", "error get activation info.", e);
    }

    /**
     * The QR encodes the download URL with the code appended as a bind_code query parameter, drawn
     * square at the qr_code_size dimension. With no code data this returns null; showBindCode and
     * onBindCodeError both end in finishWithError, so either way the screen closes with a toast.
     */
    private BindCodeInfo toBindCodeInfo(NezhaBindProto.NezhaBindResp resp) {
        NezhaBindProto.BindCodeData codeData = resp.getBindCodeData();
        if (codeData != null) {
            String code = codeData.getBindCode();
            String qrContent = codeData.getVpaDownloadUrl() + "?bind_code=" + code;
            int size = getResources().getDimensionPixelSize(DimenIds.qr_code_size);
            Bitmap qrBitmap = QrCodeUtils.createQrCode(qrContent, size, size, true);

            BindCodeInfo info = new BindCodeInfo();
            info.qrBitmap = qrBitmap;
            info.bindCode = code;
            return info;
        }
        return null;
    }

    private void showBindCode(BindCodeInfo info) {
        // Null info, a missing bitmap or an empty code each count as failure.
        if (info == null || info.qrBitmap == null || TextUtils.isEmpty(info.bindCode)) {
            finishWithError();
            return;
        }

        qrCodeImage.setImageBitmap(info.qrBitmap);
        bindCodeText.setText(getString(StringIds2.bind_code_format, info.bindCode));
    }

    private void onBindCodeError(Throwable e) {
        Logger2.e("BindCodeActivity", "error get bind code.", e);
        finishWithError();
    }

    public final void finishWithError() {
        Toast.makeText(this, StringIds2.bind_code_error, Toast.LENGTH_SHORT).show();
        finish();
    }
}
