package app.core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundConverDurationProto;

import rx.schedulers.Schedulers;

/**
 * The recorder cloud for the transcription screens: the account's time left, redeem codes, the
 * time cards, and conversion orders. Every request runs on an io thread and its answer is posted
 * to the screen's LiveData; a failed request is only logged.
 */
public class SoundViewModel extends ViewModel {
    private static final String TAG = "SoundViewModel";

    /** The account after refresh() or redeem(); a redeem that fails carries its errCode and errMsg. */
    public final MutableLiveData<AccountProto.SoundAccountResp> accountResult = new MutableLiveData<>();
    /** The id of a file whose conversion the cloud accepted. */
    public final MutableLiveData<String> convertResult = new MutableLiveData<>();
    public final MutableLiveData<SoundConverDurationProto.SoundConverDurationResp> durationData = new MutableLiveData<>();

    public void refresh() {
        ServerApi.getInstance().getAccount(UserManager.getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(accountResult::postValue,
                        e -> Logger2.error(TAG, e, "Error get sound account"));
    }

    public void redeem(String code) {
        ServerApi.getInstance().redeem(UserManager.getToken(), code)
                .subscribeOn(Schedulers.io())
                .subscribe(accountResult::postValue,
                        e -> Logger2.error(TAG, e, "Error redeem code"));
    }

    public void loadDurations() {
        ServerApi.getInstance().getDurations(UserManager.getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(durationData::postValue,
                        e -> Logger2.error(TAG, e, "Error get durations"));
    }

    /**
     * Only an accepted order (errCode 0) reaches convertResult.
     */
    public void submitConvert(final String fileId, int shortOption, int longOption, String language) {
        ServerApi.getInstance().submitConvert(UserManager.getToken(), fileId, shortOption, longOption, language)
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseProto.CommonResp resp) -> {
                    if (resp.getErrCode() == 0) {
                        convertResult.postValue(fileId);
                    } else {
                        Logger2.info(TAG, "convert refused, code = %d, msg = %s", resp.getErrCode(), resp.getErrMsg());
                    }
                }, e -> Logger2.error(TAG, e, "Error submit convert"));
    }
}
