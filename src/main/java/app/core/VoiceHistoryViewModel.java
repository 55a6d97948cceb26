package app.core;

import android.app.Application;

import com.torsazo.tickids.proto.NezhaKidsProto;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a kid asked the watch's voice assistant, from the kids cloud. Each query comes back
 * as a KidPointBean whose data is the cloud's QueryData; the answers arrive on the main thread.
 */
public class VoiceHistoryViewModel extends BaseViewModel2 {
    public String kidsId;

    public VoiceHistoryViewModel(Application application) {
        super(application);
    }

    public void setKidsId(String kidsId) {
        this.kidsId = kidsId;
    }

    /**
     * The queries asked at or after the given time (milliseconds).
     */
    public rx.Observable<List<KidPointBean>> getHistorySince(long since) {
        return NezhaApiClient.getInstance().fetchKids(ClipboardUtil.getToken(), kidsId, since).map(resp -> {
            if (resp.getErrCode() != 0) {
                throw new IllegalStateException("query history error " + resp.getErrCode() + " " + resp.getErrMsg());
            }
            List<KidPointBean> items = new ArrayList<>();
            for (NezhaKidsProto.QueryData query : resp.getQueryDataList()) {
                KidPointBean item = new KidPointBean();
                item.kidId = kidsId;
                item.data = query;
                item.isDataSetted = true;
                items.add(item);
            }
            return items;
        });
    }
}
