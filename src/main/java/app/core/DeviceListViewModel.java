package app.core;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The care list: the devices of the users the signed-in account cares for, from the care cloud's
 * /attention/i_care, and the removal of a care link (/attention/uncare). Each answer is posted as
 * a pair of (succeeded, value).
 */
public class DeviceListViewModel extends ViewModel {

    public final MutableLiveData<Pair<Boolean, List<TicCareDeviceInfo>>> deviceList = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, String>> unbindResult = new MutableLiveData<>();
    public final CompositeDisposable disposables = new CompositeDisposable();

    public MutableLiveData<Pair<Boolean, List<TicCareDeviceInfo>>> getDeviceList() {
        return deviceList;
    }

    public MutableLiveData<Pair<Boolean, String>> getUnbindResult() {
        return unbindResult;
    }

    public void loadDevices() {
        disposables.add(OkHttpClientHolder.getInstance().fetchStatus(UserManager.getSessionToken())
                .subscribe(response -> deviceList.setValue(new Pair<>(response.errCode == 0, response.data)),
                        error -> deviceList.setValue(new Pair<>(false, null))));
    }

    public void unbindDevice(String wwid) {
        disposables.add(OkHttpClientHolder.getInstance().updateAccount(UserManager.getSessionToken(), wwid, null)
                .subscribe(response -> unbindResult.setValue(new Pair<>(response.errCode == 0, wwid)),
                        error -> unbindResult.setValue(new Pair<>(false, wwid))));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
