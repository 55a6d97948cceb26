/*
 * Screen where the user types a binding code to bind a watch. The Next button first checks the
 * code locally (non-empty, at least 16 characters, letters and digits only) and then asks
 * BindViewModel to bind. Three LiveData observers handle the bind result, a bind record and the
 * history records, opening the family-member screen or the history screen. Error dialogs report
 * failures; dismissing one marked as finished sends the jump and device-added broadcasts and
 * closes the screen. The activity also observes EventNotifier from onCreate to onDestroy and
 * reports page lifecycle to the page tracker when one exists.
 */
package com.torsazo.tickids.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.NezhaBindProto;

import java.util.Observable;
import java.util.Observer;

import app.core.ResIcons;
import app.core.BindViewModel;
import app.core.ColorIds;
import app.core.ConfirmDialog;
import app.core.DeviceListProvider;
import app.core.EventHost;
import app.core.EventNotifier;
import app.core.AppContext;
import app.core.LayoutIds;
import app.core.LocalBroadcastHelper;
import app.core.Analytics;
import app.core.RecoveryHistoryEvent;
import app.core.ResourceIds;
import app.core.StringIds;

/**
 * 绑定
 */
public class AddManullyActivity extends BaseActivity2 implements Observer {
  public EditText codeInput;

  public TextView nextButton;
  public BindViewModel viewModel;

  @Override public String getModule() {
    return "tickidsband";
  }

  @Override public String getPageName() {
    return "band_msg";
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.addManually;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringIds.addManuallyTitle);
    setToolbarBackground(ColorIds.bindToolbarBackground);
    if (getPageTracker() != null) {
      getPageTracker().onCreate(getPageName());
    }
    viewModel = ViewModelProviders.of(this).get(BindViewModel.class);

    initView();
    // Registered here and removed in onDestroy; keep the two calls paired.
    EventNotifier.getInstance().addObserver(this);

    viewModel.getBindResult()
        .observe(this, this::onBindResult);
    viewModel.getBindRecord()
        .observe(this, this::onBindRecord);
    viewModel.getRecords()
        .observe(this, this::onRecordsLoaded);
  }

  public void initView() {
    codeInput = findViewById(ResourceIds.codeInput);
    codeInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // The Next button is enabled and styled as active only while the input is non-empty.
      // nextButton is assigned later in initView, and this watcher runs only on later edits.
      @Override public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
          getNextButton(AddManullyActivity.this).setEnabled(false);
          getNextButton(AddManullyActivity.this).setBackgroundResource(ResIcons.buttonDisabled);
        } else {
          getNextButton(AddManullyActivity.this).setEnabled(true);
          getNextButton(AddManullyActivity.this).setBackgroundResource(ResIcons.buttonEnabled);
        }
      }
    });

    nextButton = findViewById(ResourceIds.nextButton);
    nextButton.setOnClickListener(view -> {
      if (TextUtils.isEmpty(codeInput.getText())) {
        showErrorDialog(StringIds.bindCodeEmpty, false);
        Analytics.getInstance()
            .trackFailure(getModule(), "next", getPageName(), null, "invalid");
      } else if (codeInput.getText().length() < 16 || !isValidCode(codeInput.getText().toString())) {
        showErrorDialog(StringIds.bindCodeInvalid, false);
        Analytics.getInstance()
            .trackFailure(getModule(), "next", getPageName(), null, "invalid");
      } else {
        showLoading();
        // The loading indicator shown here is hidden at the start of onBindResult.
        viewModel.bindCode(codeInput.getText().toString());
      }
    });
  }

  public final void showErrorDialog(int type, boolean isFinished) {
    ConfirmDialog dialog = new ConfirmDialog(this);
    dialog.setListener(new ConfirmDialog.Callback() {
      @Override public void onSubmit() {
      }

      @Override public void onCancel() {
      }
    });
    // The confirm callbacks do nothing, so dismissal is the only reaction. Closing by button, by
    // an outside tap or with back calls jumpToDevice, where isFinished decides whether the screen
    // closes.
    dialog.setOnDismissListener(p -> jumpToDevice(isFinished, p));
    dialog.show();
    dialog.setImageRes(type);
    dialog.setOutsideCancelable();
    dialog.setBackCancelable();
    dialog.setTitleRes(StringIds.bindDialogTitle);
    dialog.setButtonRes(StringIds.bindDialogButton);
  }

  /**
   * Returns true only for a non-empty string whose every character is a letter or digit, and an
   * empty string gives false because isValid starts false. Character's checks also accept
   * non-ASCII letters, such as "é".
   */
  public final boolean isValidCode(String code) {
    boolean isValid = false;
    for (int i = 0; i < code.length(); ++i) {
      if (Character.isLowerCase(code.charAt(i))
          || Character.isUpperCase(code.charAt(i))
          || Character.isDigit(code.charAt(i))) {
        isValid = true;
      } else {
        return false;
      }
    }
    return isValid;
  }

  /**
   * Runs only for dialogs marked finished. It broadcasts the jump-to-device action and the
   * device-added event, re-enables EventNotifier, then finishes.
   */
  private void jumpToDevice(boolean isFinished, DialogInterface dialogInterface) {
    if (isFinished) {
      LocalBroadcastHelper.getInstance(getApplicationContext())
          .sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
      broadcastDeviceAdded();
      EventNotifier.getInstance()
          .setEnabled(true);
      finish();
    }
  }

  /**
   * first true with second 0 tracks the success and opens ChooseFamilyMemberActivity with the
   * code. first true with any other second only hides loading. first false with 1006 shows the
   * already-bound dialog, which closes the screen on dismiss. Any other failure is tracked as
   * "expired" and shows a dialog that keeps the screen open.
   */
  private void onBindResult(Pair<Boolean, Integer> result) {
    hideLoading();
    if (result.first) {
      if (result.second == 0) {
        Analytics.getInstance()
            .track(AddManullyActivity.this
                .getModule(), "next", AddManullyActivity.this
                .getPageName(), null);
        Intent intent = new Intent(AddManullyActivity.this, ChooseFamilyMemberActivity.class)
            .putExtra("code", codeInput.getText().toString());
        startActivity(intent);
      }
    } else {
      if (result.second == 1006) {
        showErrorDialog(StringIds.bindCodeBound, true);
        return;
      }
      Analytics.getInstance()
          .trackFailure(AddManullyActivity.this
              .getModule(), "next", AddManullyActivity.this
              .getPageName(), null, "expired");
      showErrorDialog(StringIds.bindCodeExpired, false);
    }
  }

  /**
   * A received bind record makes the device list provider sync that kid's device; a null record is
   * ignored.
   */
  private void onBindRecord(NezhaBindProto.BindRecord bindRecord) {
    if (bindRecord != null) {
      DeviceListProvider.getInstance(this)
          .syncDevice(bindRecord.getKidsId());
    }
  }

  private void onRecordsLoaded(NezhaBindProto.BindRecords records) {
    // Non-empty records are posted as a RecoveryHistoryEvent before TickidsHistoryActivity opens
    // with the code. Null or empty records do nothing.
    if (records != null && records.getRecordsCount() > 0) {
      EventHost.getInstance()
          .post(new RecoveryHistoryEvent(records));
      Intent intent = new Intent(AddManullyActivity.this, TickidsHistoryActivity.class).putExtra("code", codeInput.getText()
          .toString());
      startActivity(intent);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (getPageTracker() != null) {
      getPageTracker().onDestroy(getPageName());
    }
    EventNotifier.getInstance()
        .deleteObserver(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getPageTracker() != null) {
      getPageTracker().onHide(getPageName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getPageTracker() != null) {
      getPageTracker().onShow(getPageName());
    }
  }

  public final void broadcastDeviceAdded() {
    Intent intent = new Intent("action_device_add");
    // Receivers of "action_device_add" get "tickids" under "device_tag".
    intent.putExtra("device_tag", "tickids");
    LocalBroadcastHelper.getInstance(AppContext.getContext())
        .sendBroadcast(intent);
  }

  @Override
  public void update(Observable o, Object arg) {
    // Finishes only when EventNotifier sends Boolean true and the activity is not already
    // finishing; other arguments are ignored.
    if (arg instanceof Boolean && (Boolean) arg && !isFinishing()) {
      finish();
    }
  }

  /**
   * A static accessor for the nextButton field, used by the anonymous TextWatcher in initView.
   */
  public static TextView getNextButton(AddManullyActivity activity) {
    return activity.nextButton;
  }
}
