package app.core;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.ResponseProto;
import com.torsazo.companion.proto.SoundConverDurationProto;
import com.torsazo.companion.proto.SoundProto;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func0;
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
    /** A recording's transcript, and how far its conversion has come. */
    public final MutableLiveData<SoundProto.SoundConvertResultResp> convertResultData = new MutableLiveData<>();
    /** The id of a file whose flags were saved from the transcript. */
    public final MutableLiveData<String> flagUpdateData = new MutableLiveData<>();
    /** The id of a file whose flags were saved from the flag list. */
    public final MutableLiveData<String> flagsSynced = new MutableLiveData<>();
    /** The new text of the edited passage. */
    public final MutableLiveData<String> contentUpdateData = new MutableLiveData<>();
    /** The old and the new name of a renamed speaker. */
    public final MutableLiveData<Pair<String, String>> speakerNameData = new MutableLiveData<>();
    public final MutableLiveData<String> fileRenamed = new MutableLiveData<>();
    public final MutableLiveData<String[]> keywordsUpdated = new MutableLiveData<>();
    public final MutableLiveData<String> fileDeleted = new MutableLiveData<>();
    /** One page of the user's recordings. */
    public final MutableLiveData<List<SoundProto.SoundFile>> soundFiles = new MutableLiveData<>();
    private volatile boolean cleared;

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

    public void loadSoundFiles(int pageNo, int pageSize) {
        ServerApi.getInstance().getSoundFiles(UserManager.getToken(), pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .subscribe((SoundProto.SoundFileResp resp) -> soundFiles.postValue(resp.getSoundFilesList()),
                        e -> Logger2.error(TAG, e, "Error get sound files"));
    }

    /**
     * Posts the transcript; while the conversion runs it asks again every five seconds.
     */
    public void loadConvertResult(final String fileId) {
        loadConvertResult(TAG, fileId, convertResultData, () -> cleared);
    }

    /**
     * Posts a file's transcript to result; while the conversion runs, and until stopped says so, it
     * asks again every five seconds. TicRecorderViewModel polls through it too.
     */
    static void loadConvertResult(final String tag, final String fileId,
            final MutableLiveData<SoundProto.SoundConvertResultResp> result, final Func0<Boolean> stopped) {
        ServerApi.getInstance().getConvertResult(UserManager.getToken(), fileId)
                .subscribeOn(Schedulers.io())
                .subscribe((SoundProto.SoundConvertResultResp resp) -> {
                    if (resp.getErrCode() != 0) {
                        Logger2.info(tag, "no convert result, code = %d, msg = %s", resp.getErrCode(), resp.getErrMsg());
                        return;
                    }
                    result.postValue(resp);
                    if (resp.getPercentage() < 100 && !stopped.call()) {
                        Observable.timer(5, TimeUnit.SECONDS, Schedulers.io())
                                .subscribe(tick -> loadConvertResult(tag, fileId, result, stopped));
                    }
                }, e -> Logger2.error(tag, e, "Error get convert result"));
    }

    /**
     * Saves the file's flags; fromFlagList tells which list changed them.
     */
    public void updateSoundFile(final SoundProto.SoundFile file, final boolean fromFlagList) {
        ServerApi.getInstance().updateSoundFile(UserManager.getToken(), file)
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseProto.CommonResp resp) -> {
                    if (resp.getErrCode() == 0) {
                        (fromFlagList ? flagsSynced : flagUpdateData).postValue(file.getFileId());
                    }
                }, e -> Logger2.error(TAG, e, "Error update sound file"));
    }

    public void updateContent(String fileId, int index, final String content) {
        ServerApi.getInstance().updateContent(UserManager.getToken(), fileId, index, content)
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseProto.CommonResp resp) -> {
                    if (resp.getErrCode() == 0) {
                        contentUpdateData.postValue(content);
                    }
                }, e -> Logger2.error(TAG, e, "Error update content"));
    }

    public void renameSpeaker(String fileId, int speakerId, final String oldName, final String newName) {
        ServerApi.getInstance().renameSpeaker(UserManager.getToken(), fileId, speakerId, newName)
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseProto.CommonResp resp) -> {
                    if (resp.getErrCode() == 0) {
                        speakerNameData.postValue(new Pair<>(oldName, newName));
                    }
                }, e -> Logger2.error(TAG, e, "Error rename speaker"));
    }

    public void renameFile(String fileId, final String fileName) {
        ServerApi.getInstance().renameFile(UserManager.getToken(), fileId, fileName)
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseProto.CommonResp resp) -> {
                    if (resp.getErrCode() == 0) {
                        fileRenamed.postValue(fileName);
                    }
                }, e -> Logger2.error(TAG, e, "Error rename file"));
    }

    public void updateKeywords(String fileId, final String[] keywords) {
        ServerApi.getInstance().updateKeywords(UserManager.getToken(), fileId, keywords)
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseProto.CommonResp resp) -> {
                    if (resp.getErrCode() == 0) {
                        keywordsUpdated.postValue(keywords);
                    }
                }, e -> Logger2.error(TAG, e, "Error update keywords"));
    }

    public void deleteFile(final String fileId) {
        ServerApi.getInstance().deleteFile(UserManager.getToken(), fileId)
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseProto.CommonResp resp) -> {
                    if (resp.getErrCode() == 0) {
                        fileDeleted.postValue(fileId);
                    }
                }, e -> Logger2.error(TAG, e, "Error delete file"));
    }

    @Override
    protected void onCleared() {
        cleared = true;
    }
}
