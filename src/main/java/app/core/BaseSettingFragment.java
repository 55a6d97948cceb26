package app.core;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity;

/**
 * A page of the earbuds' settings screen (ConfigActivity): its link to the earbuds (GATT writes
 * through the screen's CsrSettingOperator, refused while the earbuds are not linked), pages opened
 * over it in the screen's container and back, a loading dialog, the failure toast, tracking, and
 * a refresh each time the page is shown.
 */
public abstract class BaseSettingFragment extends BaseFragment2 {

    /** The settings screen this page is attached to. */
    public ConfigActivity mActivity;

    private AlertDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ConfigActivity) context;
    }

    public ConfigActivity getHostActivity() {
        return (ConfigActivity) requireActivity();
    }

    public EventTracker getTracker() {
        return Analytics5.getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        onSupportVisible();
    }

    /** The page is shown again (opened, or back from a page opened over it). */
    public void onSupportVisible() {
    }

    /** Opens the page over this one; back returns here. */
    public void start(Fragment fragment, int launchMode) {
        getParentFragmentManager().beginTransaction()
                .replace(IdRes2.fragment_container, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /** Back to the page this one was opened from, or out of the screen from its first page. */
    public void popBack() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /** The toolbar's up arrow goes back. */
    public void supportActionBarUp(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(v -> popBack());
        if (getHostActivity().getSupportActionBar() != null) {
            getHostActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * True (with a toast) when the earbuds' BLE link is down, so that nothing is written to
     * them.
     */
    public boolean checkDisconnected() {
        BleDevice device = getHostActivity().getController().getBleDevice();
        if (device == null || !BleManager.getInstance().isConnected(device)) {
            Toast.makeText(getHostActivity(), R.string.device_not_connected, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void writeCharacteristic(BleDevice device, String serviceUuid, String characteristicUuid,
                                    byte[] data, PacketCallback2 callback) {
        getHostActivity().getController().sendPacket(data, device, serviceUuid, characteristicUuid, callback);
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = new LoadingDialogHelper().showLoading(getHostActivity());
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** Tells the user that the earbuds did not take the change. */
    public void showOperationFailed() {
        if (isAdded()) {
            Toast.makeText(getHostActivity(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
