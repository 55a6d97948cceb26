package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaBindProto;

/**
 * Binds the watch of a bind code to the signed-in parent, under a relation name and the parent's
 * phone. A failure is told through the save result; a bind through the bind data (the parent is
 * the watch's admin, or waits for the admin's approval).
 */
public class BindPhoneViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, ResponseError>> saveResult = new LiveValue<>();
    public final LiveValue<NezhaBindProto.BindData> bindData = new LiveValue<>();

    public BindPhoneViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, ResponseError>> getSaveResult() {
        return saveResult;
    }

    public LiveValue<NezhaBindProto.BindData> getBindData() {
        return bindData;
    }

    public void bindPhone(String bindCode, String relation, String phone) {
        NezhaBindProto.BindReq.Builder req = NezhaBindProto.BindReq.newBuilder().setToken(ClipboardUtil.getToken()).setPhone(phone);
        if (bindCode != null) {
            req.setBindCode(bindCode);
        }
        if (relation != null) {
            req.setRelation(relation);
        }
        addSubscription(TickidsApi.getInstance().bindDevice(req.build())
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        saveResult.post(new Pair<>(true, null));
                        bindData.post(resp.getBindData());
                    } else {
                        saveResult.post(new Pair<>(false, resp == null ? new ResponseError(-1, "")
                                : new ResponseError(resp.getErrCode(), resp.getErrMsg())));
                    }
                }, throwable -> saveResult.post(new Pair<>(false, new ResponseError(-1, "")))));
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
