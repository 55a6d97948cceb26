package app.core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torsazo.companion.proto.SoundProto;

/**
 * The recorder screens' view of a recording's speech-to-text conversion: posts the cloud's result,
 * and while it is under 100 percent asks again every five seconds.
 */
public class TicRecorderViewModel extends ViewModel {
    private static final String TAG = "TicRecorderViewModel";

    public final MutableLiveData<SoundProto.SoundConvertResultResp> convertResult = new MutableLiveData<>();
    private volatile boolean cleared;

    public void loadConvertResult(final String fileId) {
        SoundViewModel.loadConvertResult(TAG, fileId, convertResult, () -> cleared);
    }

    @Override
    protected void onCleared() {
        cleared = true;
    }
}
