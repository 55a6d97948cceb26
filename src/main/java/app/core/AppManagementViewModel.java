package app.core;

import android.app.Application;

import com.torsazo.tickids.proto.AppManagementProto;

/**
 * Reads and writes which watch apps a kid may open and which may upload data, on the kids cloud.
 * The answers arrive on the main thread.
 */
public class AppManagementViewModel extends BaseViewModel2 {
    public String kidsId;

    public AppManagementViewModel(Application application) {
        super(application);
    }

    public void setKidsId(String kidsId) {
        this.kidsId = kidsId;
    }

    public rx.Observable<AppManagementProto.AppManagementResp> getApplications() {
        return NezhaApiClient.getInstance().fetchAppManagement(ClipboardUtil.getToken(), kidsId);
    }

    public rx.Observable<AppManagementProto.AppManagementResp> updateApplications(AppManagementProto.AppManagementReq req) {
        return NezhaApiClient.getInstance().postAppManagement(ClipboardUtil.getToken(), req);
    }
}
