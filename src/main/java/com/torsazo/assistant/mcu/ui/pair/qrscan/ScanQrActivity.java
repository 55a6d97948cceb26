package com.torsazo.assistant.mcu.ui.pair.qrscan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torsazo.assistant.mcu.ui.search.SearchActivity;
import com.torsazo.companion.R;
import com.torsazo.wear.companion.setup.qr.view.QRCodeReaderView;

/**
 * Scans the QR code a lite watch shows, then goes on to search for that watch. The
 * lite_device_type extra (for example "ticlite" or "ticlite_gth") is handed on to the search,
 * which opens at its scan page; the code read goes with it as qr_code.
 */
public class ScanQrActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {
    private static final int REQUEST_CAMERA = 1;

    public String liteDeviceType;
    public QRCodeReaderView qrReaderView;

    public static void start(Context context, String liteDeviceType) {
        Intent intent = new Intent(context, ScanQrActivity.class);
        intent.putExtra("lite_device_type", liteDeviceType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_c_lite_scan_qr);
        liteDeviceType = getIntent().getStringExtra("lite_device_type");
        qrReaderView = findViewById(R.id.common_c_lite_qr_reader);
        qrReaderView.setOnQRCodeReadListener(this);
        // Scanning waits for the camera permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            qrReaderView.setCanScan(false);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            qrReaderView.setCanScan(true);
        } else {
            cameraNotFound();
        }
    }

    @Override
    public void onQRCodeRead(String text, byte[] data, Camera.Parameters parameters) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // One code is enough; the search takes over from here.
        qrReaderView.setCanScan(false);
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("type", "key_scan");
        intent.putExtra("lite_device_type", liteDeviceType);
        intent.putExtra("qr_code", text.trim());
        startActivity(intent);
        finish();
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {
    }

    @Override
    public void cameraNotFound() {
        Toast.makeText(this, R.string.common_c_lite_scan_qr_no_camera, Toast.LENGTH_SHORT).show();
        // Without the camera the watch is looked for by hand, from the search's guide page.
        SearchActivity.start(this, liteDeviceType);
        finish();
    }
}
