package app.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * What the firmware upgrade of the earbuds reports to its page: progress, errors, and the end
 * (true when the main image is done). The upgrade posts to the three values.
 */
public class UpgradeViewModel extends ViewModel {
    public final MutableLiveData<UpgradeProgressData> progress = new MutableLiveData<>();
    public final MutableLiveData<UpgradeErrorData> error = new MutableLiveData<>();
    public final MutableLiveData<Boolean> complete = new MutableLiveData<>();

    public void observe(LifecycleOwner owner, Observer<UpgradeProgressData> onProgress,
                        Observer<UpgradeErrorData> onError, Observer<Boolean> onComplete) {
        progress.observe(owner, onProgress);
        error.observe(owner, onError);
        complete.observe(owner, onComplete);
    }
}
