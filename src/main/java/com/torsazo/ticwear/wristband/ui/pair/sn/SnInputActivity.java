/*
 * Lets the user type a serial number and pairs a device with it. SnInputWatcher formats the field
 * and reports validity back through onInputValidChanged, which enables the confirm button. Tapping
 * the button runs submitSn, which subscribes to the view model's pairBySn stream and maps each
 * ConnectStateInfo code to a loading message, a toast or the inline error text. A successful
 * pairing shows a toast, opens the main health screen for the current device after a short delay
 * and closes this screen. When the model is not ready at creation, a PairingHelper is started here
 * and stopped in onDestroy.
 */
package com.torsazo.ticwear.wristband.ui.pair.sn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.torsazo.ticwear.wristband.api.ApiManager;
import com.torsazo.ticwear.wristband.ui.main.BandMainHealthActivity;

import app.core.BaseViewModelActivity;
import app.core.ConnectStateInfo;
import app.core.Ids;
import app.core.Layouts;
import app.core.Logger2;
import app.core.NetworkUtils;
import app.core.PairingHelper;
import app.core.SchedulerHolder;
import app.core.SnPairViewModel;
import app.core.Strings;
import app.core.UpgradeStateStore;

public class SnInputActivity extends BaseViewModelActivity<SnPairViewModel>
        implements SnInputWatcher.ValidityListener {

    public SnInputWatcher inputWatcher;
    public TextView errorText;

    public Button confirmButton;
    /**
     * Created only when the model is not ready in onCreate, so it can stay null; onDestroy checks
     * for that before stopping it.
     */
    public PairingHelper connector;

    public static void start(Context context) {
        Intent intent = new Intent(context, SnInputActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Class<SnPairViewModel> getViewModelClass() {
        return SnPairViewModel.class;
    }

    @Override
    public boolean needsCustomViewModelFactory() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activitySnInput);

        EditText input = findViewById(Ids.snInput);
        confirmButton = findViewById(Ids.snConfirm);
        errorText = findViewById(Ids.snError);

        inputWatcher = new SnInputWatcher(input);
        inputWatcher.setListener(this);
        confirmButton.setOnClickListener(this::onConfirmClick);

        setTitle(Strings.snInputTitle);

        if (!isModelReady()) {
            connector = new PairingHelper(this, null);
            connector.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connector != null) {
            connector.stop();
        }
    }

    private void onConfirmClick(View view) {
        submitSn();
    }

    @Override
    public void onInputValidChanged(boolean validity) {
        // Every text change reports false first, so an inline error from a failed submission
        // disappears on the next edit. INVISIBLE keeps the error's layout space.
        if(!validity && errorText.isShown()) {
            errorText.setVisibility(View.INVISIBLE);
        }
        confirmButton.setEnabled(validity);
    }

    @Override
    public SnPairViewModel createViewModel() {
        return new SnPairViewModel(ApiManager.getService());
    }

    public final void openMainDelayed() {
        // The Handler uses the calling thread's looper and runs openMainAfterPair 500 ms later,
        // after the success toast has been posted.
        new Handler().postDelayed(this::openMainAfterPair, 500);
    }

    private void openMainAfterPair() {
        LsDeviceInfo deviceInfo = UpgradeStateStore.getCurrentDevice();
        // Without a stored current device the screen only finishes and no main screen is opened.
        if (deviceInfo != null) {
            BandMainHealthActivity.start(this, deviceInfo.getMacAddress());
        }
        finish();
    }

    public final void submitSn() {
        // Clears an error from an earlier attempt. This uses GONE, unlike the INVISIBLE used when
        // the input changes.
        errorText.setVisibility(View.GONE);
        // Submission is ignored without feedback until the model is ready.
        if (!isModelReady()) {
            return;
        }
        viewModel.onCleared();
        showLoading(" ");
        // The serial is sent with its spaces stripped by getInputText. Results are delivered on
        // the scheduler from SchedulerHolder before they touch any views.
        viewModel.addSubscription(viewModel
                .pairBySn(this, inputWatcher.getInputText())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onConnectState, this::onConnectError));
    }

    private void onConnectState(ConnectStateInfo stateInfo) {
        // Codes with no case leave the UI unchanged. Codes 0 and 3 only swap the loading message
        // and keep waiting. Codes 1, 4, 5 and 7 hide loading and show a toast, and code 6 shows
        // the inline error text instead.
        switch (stateInfo.stateCode) {

            case 0: {
                showLoading(getString(Strings.snConnecting));
                break;
            }

            case 1: {
                hideLoading();
                showToastRes(Strings.snPairFailed);
                break;
            }

            case 2: {
                // Done.
                showToastRes(Strings.snPairSuccess);
                // Loading is not hidden on this path; the screen closes through openMainDelayed.
                openMainDelayed();
                break;
            }

            case 3: {
                showLoading(getString(Strings.snBinding));
                break;
            }

            case 4: {
                hideLoading();
                showToastRes(Strings.snConnectFailed);
                break;
            }

            case 5:
                hideLoading();
                showToastRes(Strings.snDeviceUnavailable);
                break;

            case 6:
                hideLoading();
                errorText.setVisibility(View.VISIBLE);
                break;

            case 7:
                hideLoading();
                showToastRes(Strings.snBindFailed);
                break;
        }
    }

    private void onConnectError(Throwable error) {
        Logger2.error("SnInputActivity", "Connect fail", error);
        // The toast depends on whether the network is reachable when the error arrives. Loading is
        // hidden in both cases.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToastRes(Strings.networkUnavailable);
        } else {
            showToastRes(Strings.snPairFailed);
        }
        hideLoading();
    }
}
