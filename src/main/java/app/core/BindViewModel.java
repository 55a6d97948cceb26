package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaBindProto;

/**
 * Checks a watch's bind code (typed or scanned) with the kids cloud for the signed-in parent. The
 * check result is (true, number of earlier bind records) or (false, the cloud's error code); the
 * earlier records of the watch (for a restore) and the parent's own record of it, when the cloud
 * sends them, are told apart.
 */
public class BindViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, Integer>> bindResult = new LiveValue<>();
    public final LiveValue<NezhaBindProto.BindRecord> bindRecord = new LiveValue<>();
    public final LiveValue<NezhaBindProto.BindRecords> bindRecords = new LiveValue<>();

    public BindViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, Integer>> getBindResult() {
        return bindResult;
    }

    public LiveValue<NezhaBindProto.BindRecord> getBindRecord() {
        return bindRecord;
    }

    public LiveValue<NezhaBindProto.BindRecords> getBindRecords() {
        return bindRecords;
    }

    public LiveValue<NezhaBindProto.BindRecords> getRecords() {
        return bindRecords;
    }

    public void bindCode(String code) {
        checkBindCode(code);
    }

    public void checkBindCode(String code) {
        addSubscription(TickidsApi.getInstance().getBindRecord(ClipboardUtil.getToken(), code)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp.hasBindRecord()) {
                        bindRecord.post(resp.getBindRecord());
                    }
                    if (resp.getErrCode() == 0) {
                        bindRecords.post(resp.getBindRecords());
                        bindResult.post(new Pair<>(true, resp.getBindRecords().getRecordsCount()));
                    } else {
                        bindResult.post(new Pair<>(false, resp.getErrCode()));
                    }
                }, throwable -> bindResult.post(new Pair<>(false, -1))));
    }
}
