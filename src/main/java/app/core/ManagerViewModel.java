package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaBindProto;

/**
 * Hands a kid's watch over to another family member as its manager (the kids cloud's
 * device/transfer); with leave the current manager also leaves the watch.
 */
public class ManagerViewModel extends BaseViewModel2 {
    public LiveValue<Pair<Boolean, String>> unbindResult = new LiveValue<>();

    public ManagerViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, String>> getUnbindResult() {
        return unbindResult;
    }

    public void changeManager(boolean leave, String kidsId, String wwid) {
        NezhaBindProto.TransferReq req = NezhaBindProto.TransferReq.newBuilder()
                .setToken(ClipboardUtil.getToken()).setKidsId(kidsId).setWwid(wwid).build();
        addSubscription(TickidsApi.getInstance().transferDevice(leave, req)
                .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                .subscribe(resp -> unbindResult.post(resp.getErrCode() == 0 ? new Pair<>(true, "")
                                : new Pair<>(false, resp.getErrMsg())),
                        e -> unbindResult.post(new Pair<>(false, ""))));
    }
}
