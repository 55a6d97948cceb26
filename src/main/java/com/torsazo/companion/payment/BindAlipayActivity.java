/*
 * Walks the user through binding Alipay password-free payment. It finishes with RESULT_OK only
 * when the bind check reports the feature open; every other ending finishes with RESULT_CANCELED.
 * A successful sign request sends the user to a redirect and sets pendingCheck, and when the
 * activity comes back to the foreground, onRestart runs the bind check once. All dialogs share the
 * single dialog field, and each show method dismisses the current one before replacing it.
 */
package com.torsazo.companion.payment;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.torsazo.companion.R;
import com.torsazo.companion.setting.CompanionSetting;

import app.core.AlipayHelper;
import app.core.BaseActivity3;
import app.core.ConfirmDialog;
import app.core.OldTracker;
import app.core.RequestHelper;

public class BindAlipayActivity extends BaseActivity3 {

  public ConfirmDialog dialog;
  /**
   * Set only after a successful sign request; it makes the next onRestart run the bind check.
   */
  public boolean pendingCheck = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideToolBar();
    showBindEntryDialog();
  }

  /**
   * The flag is cleared before checking, so a later restart does not repeat the request. A further
   * check happens only through the retry in the check-failure dialog.
   */
  @Override public void onRestart() {
    super.onRestart();
    if (pendingCheck) {
      pendingCheck = false;
      showProgressDialog(R.string.bind_checking);
      requestBindCheck();
    }
  }

  public final void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public final void finishWithResult(int result) {
    setResult(result);
    finish();
  }

  public final void showBindEntryDialog() {
    dialog = AlipayHelper.createBindEntryDialog(this);
    dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
      @Override public void onCancel() {
        dismissDialog();
        finishWithResult(RESULT_CANCELED);
      }

      @Override public void onSubmit() {
        // When Alipay is unavailable, the unavailable dialog replaces the entry dialog instead of
        // a sign request being made.
        if (AlipayHelper.isAlipayAvailable(BindAlipayActivity.this)) {
          requestNoPwdBinding();
        } else {
          showUnbindDialog();
        }
      }
    });
    dialog.show();
  }

  public final void showUnbindDialog() {
    dismissDialog();
    dialog = AlipayHelper.createUnavailableDialog(this);
    dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
      @Override public void onCancel() {
        dismissDialog();
        finishWithResult(RESULT_CANCELED);
      }

      @Override public void onSubmit() {
        dismissDialog();
        AlipayHelper.handleUnavailable(BindAlipayActivity.this);
        finishWithResult(RESULT_CANCELED);
      }
    });
    dialog.show();
  }

  public final void requestNoPwdBinding() {
    dismissDialog();
    showProgressDialog(R.string.bind_alipay_no_pwd_request);
    AlipayHelper.requestSign(this, new RequestHelper.ResponseListener<BindPaymentResponseBean>() {
      @Override public void onResponse(BindPaymentResponseBean response, boolean cache) {
        // Closes the progress dialog opened before the request.
        dismissDialog();
        if (response.isSuccess()) {
          // The check is deferred to onRestart because the bind result can only be known after the
          // user returns from the redirect.
          pendingCheck = true;
          AlipayHelper.openRedirect(BindAlipayActivity.this, response.redirectUrl);
        } else {
          showFailureDialog(R.string.bind_alipay_no_pwd_request_fail, R.string.request_fail);
        }
      }

      @Override public void onError(VolleyError error, boolean cache) {
        dismissDialog();
        showFailureDialog(R.string.bind_alipay_no_pwd_request_fail, R.string.request_fail);
      }
    });
  }

  public final void requestBindCheck() {
    AlipayHelper.checkBindStatus(this, new RequestHelper.ResponseListener<CheckBindPaymentResponse>() {
      @Override public void onResponse(CheckBindPaymentResponse response, boolean cache) {
        dismissDialog();
        if (response.isSuccess()) {
          // The result is tracked and stored in CompanionSetting before the result dialog appears,
          // whether the feature turned out open or not.
          OldTracker.get().trackPaymentSwitch("aliPay", response.isOpen);
          CompanionSetting.setAliPayNoPwd(response.isOpen);
          showBindResult(response.isOpen);
        } else {
          showCheckFailDialog();
        }
      }

      @Override public void onError(VolleyError error, boolean cache) {
        dismissDialog();
        showCheckFailDialog();
      }
    });
  }

  public final void showBindResult(boolean isSuccess) {
    dismissDialog();
    if (!isSuccess) {
      showFailureDialog(R.string.bind_alipay_no_pwd_fail, R.string.bind_fail);
      return;
    }
    // The success dialog's button finishes with RESULT_OK; a failed check instead goes to the
    // failure dialog above.
    dialog = new ConfirmDialog(this);
    dialog.setTitleAndContentRes(R.string.bind_alipay_no_pwd_success_title,
        R.string.bind_alipay_no_pwd_success_desc);
    dialog.setSingleButton(getString(R.string.bind_alipay_no_pwd_success_title));
    dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
      @Override public void onCancel() {
      }

      @Override public void onSubmit() {
        finishWithResult(RESULT_OK);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  public final void showCheckFailDialog() {
    dismissDialog();
    dialog = new ConfirmDialog(this);
    dialog.setTitleAndContentRes(R.string.bind_check_fail_title, R.string.bind_check_fail_desc);
    dialog.setButtons(getString(R.string.bind_check_fail_close), getString(R.string.bind_check_fail_retry));
    dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
      @Override public void onCancel() {
        dismissDialog();
        finishWithResult(RESULT_CANCELED);
      }

      // Retry keeps the activity open and runs the check again behind a progress dialog.
      @Override public void onSubmit() {
        showProgressDialog(R.string.bind_checking);
        requestBindCheck();
      }
    });
    dialog.show();
  }

  /**
   * Replaces the current dialog, so the next dismissDialog call closes this progress indicator.
   */
  public final void showProgressDialog(int resId) {
    dismissDialog();
    dialog = new ConfirmDialog(this);
    dialog.setProgressMessage(resId);
    dialog.show();
  }

  public final void showFailureDialog(int titleResId, int descResId) {
    dismissDialog();
    dialog = new ConfirmDialog(this);
    dialog.setTitleAndContentRes(titleResId, descResId);
    dialog.setSingleButton(getString(R.string.dialog_optimise_cancel));
    dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
      @Override public void onCancel() {
      }

      // Closing a failure dialog always ends the flow with RESULT_CANCELED.
      @Override public void onSubmit() {
        dialog.dismiss();
        finishWithResult(RESULT_CANCELED);
      }
    });
    dialog.show();
  }
}
