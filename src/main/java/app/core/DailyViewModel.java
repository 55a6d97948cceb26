package app.core;

import androidx.lifecycle.ViewModel;

import com.torsazo.tickids.proto.NezhaGrowthPlanProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The kid's daily reports (growth plan): the days the kids cloud keeps up to a date, and one day's
 * detail (the track of that day). Answers come on the main thread; a cloud error is an error.
 */
public class DailyViewModel extends ViewModel {
    public static final int TYPE_SUMMARY = 0;
    public static final int TYPE_TRACK = 1;
    private static final String DAYS = "30";

    public String kidsId;

    public void setKidsId(String kidsId) {
        this.kidsId = kidsId;
    }

    public rx.Observable<List<KidPointBean>> loadDailyList(String date) {
        return NezhaApiClient.getInstance().fetchGrowthPlanByFour(UserManager.getToken(), kidsId, date, DAYS)
                .map(resp -> {
                    check(resp);
                    List<KidPointBean> items = new ArrayList<>();
                    for (NezhaGrowthPlanProto.SummaryData summary : resp.getSummaryDataList()) {
                        items.add(item(TYPE_SUMMARY, summary));
                    }
                    return items;
                });
    }

    /**
     * The detail page's cells before the cloud answers: the day's summary card alone.
     */
    public List<KidPointBean> getDefaultItems() {
        List<KidPointBean> items = new ArrayList<>();
        items.add(item(TYPE_SUMMARY, null));
        return items;
    }

    public rx.Observable<List<KidPointBean>> loadDetail(String date) {
        return NezhaApiClient.getInstance().fetchGrowthPlan(UserManager.getToken(), kidsId, date)
                .map(resp -> {
                    check(resp);
                    List<KidPointBean> items = new ArrayList<>();
                    NezhaGrowthPlanProto.Trajectory track = resp.getTrajectory();
                    if (track.getPointCount() > 0 || track.getAreaDataCount() > 0) {
                        items.add(item(TYPE_TRACK, track));
                    }
                    return items;
                });
    }

    private KidPointBean item(int type, Object data) {
        KidPointBean item = new KidPointBean();
        item.type = type;
        item.kidId = kidsId;
        item.data = data;
        return item;
    }

    private static void check(NezhaGrowthPlanProto.GrowthPlanResp resp) {
        if (resp.getErrCode() != 0) {
            throw new IllegalStateException(resp.getErrMsg());
        }
    }
}
