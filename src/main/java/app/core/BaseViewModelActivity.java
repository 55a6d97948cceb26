/*
 * Base for screens that hold a ViewModel and optionally a device address. onCreate reads the
 * address from the launching Intent, builds the ViewModel of getViewModelClass, then closes the
 * screen when isDeviceRequired is true and no address came. Readiness and connection state are
 * read through BaseViewModel, and the toast helpers report results. One progress dialog at a time
 * is kept in loadingDialog and dismissed on destroy.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public abstract class BaseViewModelActivity<T extends androidx.lifecycle.ViewModel> extends BaseActivity {

    /**
     * Null until onCreate; isModelReady and isDeviceConnected give false whenever it is not a
     * BaseViewModel.
     */
    public T viewModel;
    public String macAddress = null;
    private ConfirmDialog loadingDialog;

    public boolean isModelReady() {
        return viewModel instanceof BaseViewModel && ((BaseViewModel) viewModel).isReady();
    }

    public T createViewModel() {
        return null;
    }

    public abstract Class<T> getViewModelClass();

    public boolean isDeviceConnected() {
        return this.viewModel instanceof BaseViewModel && ((BaseViewModel) viewModel).isDeviceConnected(macAddress);
    }

    public boolean checkDeviceConnected() {
        if (!isDeviceConnected()) {
            Toast.makeText(this, StringIds.device_not_connected, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void showFailure() {
        Toast.makeText(this, StringIds.operation_failed, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** A screen that needs a band closes when it was opened without one. */
    public boolean isDeviceRequired() {
        return false;
    }

    /** Shows a progress dialog with this text in place of the one shown before. */
    public void showLoading(String text) {
        hideLoading();
        loadingDialog = new ConfirmDialog(this);
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    public boolean needsCustomViewModelFactory() {
        return false;
    }

    public static void putMacAddress(Intent intent, String macAddress) {
        intent.putExtra("mac_address", macAddress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Read before super.onCreate, so the address is already set while it runs; the extra
            // key is the one putMacAddress writes.
            this.macAddress = getIntent().getStringExtra("mac_address");
        }
        super.onCreate(savedInstanceState);
        if (needsCustomViewModelFactory()) {
            // Used only when needsCustomViewModelFactory is true; the factory ignores modelClass
            // and returns createViewModel, which gives null unless a subclass overrides it.
            androidx.lifecycle.ViewModelProvider.Factory factory = new androidx.lifecycle.ViewModelProvider.Factory() {
                @Override
                public <VM extends androidx.lifecycle.ViewModel> VM create(Class<VM> modelClass) {
                    return (VM) createViewModel();
                }
            };

            this.viewModel = androidx.lifecycle.ViewModelProviders.of(this, factory).get(getViewModelClass());
        } else {
            this.viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(getViewModelClass());
        }
        if (isDeviceRequired() && android.text.TextUtils.isEmpty(macAddress)) {
            // finish only schedules closing, so subclass code after super.onCreate still runs with
            // a null or empty address.
            finish();
        }
    }
}
