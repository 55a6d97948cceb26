/*
 * Shows the band's serial number as text and as a QR code, and saves the QR area as an image. As a
 * plain FragmentActivity, it reads the address extra itself and gets its view model through
 * ViewModelProviders. The code is generated once the image view has its laid-out size and is kept
 * in qrBitmap, and saving works only after that.
 */
package com.torsazo.ticwear.wristband.ui.settings.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.core.BaseViewModelActivity;
import app.core.SchedulerHolder;
import app.core.SnQrCodeViewModel;
import app.core.ViewIds;
import app.core.Layouts;
import app.core.Strings;

public class SnQrCodeActivity extends FragmentActivity {
  public TextView hintTextView;
  public ImageView qrCodeView;
  public View qrContainerView;

  /**
   * Null until initData reads the intent extra.
   */
  public String macAddress = null;
  /**
   * Set only when generation succeeds; saveQrCode uses it as the sign that a code is on screen.
   */
  public Bitmap qrBitmap;

  public SnQrCodeViewModel viewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activity_sn_qr_code);
    initView();
    initData();
  }

  public final void initData() {
    macAddress = getIntent().getStringExtra("mac_address");
    viewModel = ViewModelProviders.of(this).get(SnQrCodeViewModel.class);

    hintTextView.setText(getString(Strings.sn_hint, viewModel.getSerialNumber(macAddress)));

    // Posted instead of called directly, because in onCreate the view is not laid out yet and its
    // width and height are still 0.
    qrCodeView.post(this::generateOnLayout);
  }

  private void generateOnLayout() {
    generateQrCode(qrCodeView.getWidth(), qrCodeView.getHeight());
  }

  public final void saveQrCode() {
    // Without a generated code, for example after a failed generation, the tap does nothing.
    if (qrBitmap == null) {
      return;
    }

    // The container view, not qrBitmap, is handed to the view model, so what gets saved is that
    // view's content.
    viewModel.addSubscription(viewModel.saveQrCodeImage(this, qrContainerView, macAddress)
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(this::showSaveResult,
            this::showSaveError));
  }

  private void showSaveResult(Boolean result) {
    Toast.makeText(this,
        result ? Strings.save_succeeded
            : Strings.save_failed,
        Toast.LENGTH_SHORT).show();
  }

  /**
   * A thrown error shows the same toast as a false result.
   */
  private void showSaveError(Throwable throwable) {
    Toast.makeText(this,
        Strings.save_failed,
        Toast.LENGTH_SHORT).show();
  }

  public final void generateQrCode(int width, int height) {
    viewModel.addSubscription(viewModel.createQrCode(macAddress, width, height)
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe((bitmap) -> showQrCode(bitmap), SnQrCodeActivity::ignoreQrError));
  }

  private static void ignoreQrError(Throwable throwable) {
    // Ignore...
  }

  private void showQrCode(Bitmap bitmap) {
    qrBitmap = bitmap;
    qrCodeView.setImageBitmap(qrBitmap);
  }

  public final void initView() {
    hintTextView = findViewById(ViewIds.sn_hint_text);
    qrCodeView = findViewById(ViewIds.qr_code_image);
    qrContainerView = findViewById(ViewIds.qr_code_container);
    findViewById(ViewIds.save_qr_code_button).setOnClickListener(view -> saveQrCode());
  }

  public static void start(Context context, String macAddress) {
    Intent intent = new Intent(context, SnQrCodeActivity.class);
    // Uses the BaseViewModelActivity helper to put the address into the intent, since this
    // activity does not extend that class.
    BaseViewModelActivity.putMacAddress(intent, macAddress);
    context.startActivity(intent);
  }
}
