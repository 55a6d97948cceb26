/*
 * Starts a device connection through ConnectionRepository and republishes each connection result
 * as a ConnectionViewState to observers registered with observeStates.
 */
package app.core;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus;
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState;
import com.qualcomm.qti.gaiaclient.repository.ResultStatus;
import com.qualcomm.qti.gaiaclient.repository.connection.Device;

public class DeviceConnectionViewModel extends AndroidViewModel {

  public final MutableLiveData<ConnectionViewState> states;

  public final Handler handler;

  public DeviceConnectionViewModel(Application application) {
    super(application);
    states = new MutableLiveData<>();
    handler = new Handler();
  }

  public void connect(LifecycleOwner owner, Device device) {
    // The repository's LiveData is observed with the caller's owner, so results stop arriving once
    // that owner is destroyed.
    ConnectionRepository.getInstance().connect(getApplication().getApplicationContext(), device)
        .observe(owner, res -> onConnectionResult(res));
  }

  public void observeStates(LifecycleOwner owner, Observer<ConnectionViewState> observer) {
    states.observe(owner, observer);
  }

  public final void onConnectionResult(RequestResult<Device, BluetoothStatus> result) {
    ConnectionState state = null;
    Device device = result.getData();
    if (device != null) {
      state = device.getState();
    }
    BluetoothStatus status = result.getReason();
    // enable is true only while the request is IN_PROGRESS. connected needs a non-null device
    // whose state is CONNECTED, so a result without data gives false.
    boolean enable = result.getStatus() == ResultStatus.IN_PROGRESS;
    boolean connected = state == ConnectionState.CONNECTED;
    ConnectionViewState connectionViewState = new ConnectionViewState("", "", enable,
        connected);
    // postValue delivers on the main thread, so this may run off it; several posts before delivery
    // leave observers seeing only the last one.
    states.postValue(connectionViewState);
  }
}
