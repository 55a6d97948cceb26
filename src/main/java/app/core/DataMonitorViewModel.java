package app.core;

import androidx.lifecycle.ViewModel;

import com.torsazo.tickids.proto.AppManagementProto;

/**
 * The kid's watch data use and its warning (monthly start day, limit) on the kids cloud.
 * Answers come on the main thread.
 */
public class DataMonitorViewModel extends ViewModel {
    public String kidsId;

    public void setKidsId(String kidsId) {
        this.kidsId = kidsId;
    }

    public rx.Observable<AppManagementProto.AppFlowResp> getAppFlow() {
        return NezhaApiClient.getInstance().service.getAppFlowData(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler());
    }

    public rx.Observable<AppManagementProto.AppFlowResp> updateAppFlow(AppManagementProto.AppFlowReq req) {
        return NezhaApiClient.getInstance().service.updateAppFlowData(ClipboardUtil.getToken(), req)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler());
    }
}
