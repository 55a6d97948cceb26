package app.core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torsazo.companion.proto.SoundProto;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

/**
 * The recorder screens' view of a recording's speech-to-text conversion: posts the cloud's result,
 * and while it is under 100 percent asks again every five seconds.
 */
public class TicRecorderViewModel extends ViewModel {
    private static final String TAG = "TicRecorderViewModel";

    public final MutableLiveData<SoundProto.SoundConvertResultResp> convertResult = new MutableLiveData<>();
    private volatile boolean cleared;

    public void loadConvertResult(final String fileId) {
        ServerApi.getInstance().getConvertResult(UserManager.getToken(), fileId)
                .subscribeOn(Schedulers.io())
                .subscribe((SoundProto.SoundConvertResultResp resp) -> {
                    if (resp.getErrCode() != 0) {
                        Logger2.info(TAG, "no convert result, code = %d, msg = %s", resp.getErrCode(), resp.getErrMsg());
                        return;
                    }
                    convertResult.postValue(resp);
                    if (resp.getPercentage() < 100 && !cleared) {
                        Schedulers.io().createWorker().schedule(() -> loadConvertResult(fileId), 5, TimeUnit.SECONDS);
                    }
                }, e -> Logger2.error(TAG, e, "Error get convert result"));
    }

    @Override
    protected void onCleared() {
        cleared = true;
    }
}
