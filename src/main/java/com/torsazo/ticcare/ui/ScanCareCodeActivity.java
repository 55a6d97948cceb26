package com.torsazo.ticcare.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torsazo.companion.R;
import com.torsazo.wear.companion.setup.qr.view.QRCodeReaderView;

import java.util.HashMap;

import app.core.OkHttpClientHolder;
import app.core.UserManager;

/**
 * Reads a care device's code with the camera (the add-device page's "ticcare" entry) and adds a
 * care link for it on the care cloud (AttentionApi's /attention/care, through OkHttpClientHolder's
 * fetchAccount, with the signed-in session). The cloud's answer is shown: on success the screen
 * closes, otherwise the reader scans again.
 */
public class ScanCareCodeActivity extends AppCompatActivity
    implements QRCodeReaderView.OnQRCodeReadListener {

  private static final int REQUEST_CAMERA = 10;

  public QRCodeReaderView readerView;
  public String careCode;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_scan_care_code);
    // The reader is wired only when the camera permission is held; a grant restarts this screen.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED) {
      readerView = findViewById(R.id.care_qr_reader);
      readerView.setOnQRCodeReadListener(this);
    } else {
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
          REQUEST_CAMERA);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (readerView != null) {
      readerView.setCanScan(careCode == null);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (readerView != null) {
      readerView.setCanScan(false);
    }
  }

  @Override
  public void onQRCodeRead(String text, byte[] data, Camera.Parameters parameters) {
    if (TextUtils.isEmpty(text)) {
      return;
    }
    careCode = text;
    readerView.setCanScan(false);
    HashMap<String, String> param = new HashMap<>();
    // The code names no key for addCare's map; the read code goes under care_wwid, the name the
    // care endpoints beside it (check_care, uncare) give the cared-for user.
    param.put("care_wwid", text);
    OkHttpClientHolder.getInstance().fetchAccount(UserManager.getSessionToken(), param)
        .subscribe(response -> onCareAdded(response.errCode == 0), error -> onCareAdded(false));
  }

  private void onCareAdded(boolean added) {
    Toast.makeText(this, added ? R.string.ticcare_add_success : R.string.ticcare_add_failed,
        Toast.LENGTH_SHORT).show();
    if (added) {
      finish();
    } else {
      careCode = null;
      readerView.setCanScan(true);
    }
  }

  @Override
  public void QRCodeNotFoundOnCamImage() {
  }

  @Override
  public void cameraNotFound() {
    Toast.makeText(this, R.string.common_c_lite_scan_qr_no_camera, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_CAMERA && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      finish();
      overridePendingTransition(0, 0);
      startActivity(new Intent(this, ScanCareCodeActivity.class));
    }
  }
}
