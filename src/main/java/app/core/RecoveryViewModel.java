/*
 * Each of the two requests runs on the io scheduler and reports back by posting a Pair to its own
 * LiveValue. loadRestoreData fills restoreData and startRestore fills restoreStarted. Both
 * subscriptions are handed to addSubscription of the base class. Both the success and the error
 * path of every request post exactly one Pair.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaBindProto;

/**
 * Lists the data the cloud keeps for an earlier kid of the watch, and starts restoring it onto the
 * watch being bound. Results are (true, value) on success, (false, ...) otherwise.
 */
public class RecoveryViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, NezhaBindProto.RestoreData>> restoreData = new LiveValue<>();
    public final LiveValue<Pair<Boolean, String>> restoreStarted = new LiveValue<>();

    public RecoveryViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, NezhaBindProto.RestoreData>> getRestoreData() {
        return restoreData;
    }

    public LiveValue<Pair<Boolean, String>> getRestoreStarted() {
        return restoreStarted;
    }

    public void loadRestoreData(String kidsId) {
        addSubscription(TickidsApi.getInstance().getRestoreSummary(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    // A null response and a non-zero errCode both count as failure, and only on
                    // success is getRestoreData read; otherwise null is posted as the value.
                    boolean ok = resp != null && resp.getErrCode() == 0;
                    restoreData.post(new Pair<>(ok, ok ? resp.getRestoreData() : null));
                }, throwable -> restoreData.post(new Pair<>(false, null))));
    }

    public void startRestore(String bindCode, String kidsId) {
        // The request names the kid whose cloud data is restored and the bind code of the watch
        // that receives it.
        NezhaBindProto.RestoreReq req = NezhaBindProto.RestoreReq.newBuilder().setKidsId(kidsId).setBindCode(bindCode).build();
        addSubscription(TickidsApi.getInstance().restoreBindRecord(ClipboardUtil.getToken(), req)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        restoreStarted.post(new Pair<>(true, ""));
                    } else {
                        // The server's error message is passed on only when a response exists; a
                        // null response or a thrown error gives an empty string, the same string
                        // as on success.
                        restoreStarted.post(new Pair<>(false, resp == null ? "" : resp.getErrMsg()));
                    }
                }, throwable -> restoreStarted.post(new Pair<>(false, ""))));
    }
}
