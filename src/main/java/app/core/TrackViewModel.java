package app.core;

import androidx.lifecycle.ViewModel;

import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.proto.NezhaLocationProto;

import java.util.ArrayList;
import java.util.List;

/**
 * The kid's track of one day: the watch's location points that the kids cloud keeps for that
 * date. Answers come on the main thread; a cloud error is an error.
 */
public class TrackViewModel extends ViewModel {
    public String kidsId;

    public void setKidsId(String kidsId) {
        this.kidsId = kidsId;
    }

    public rx.Observable<List<MapTrackPointInfo>> loadTrackPoints(String date) {
        return NezhaApiClient.getInstance().service.getLocation(kidsId, date)
                .map(resp -> {
                    if (resp.getErrCode() != 0) {
                        throw new IllegalStateException(resp.getErrMsg());
                    }
                    List<MapTrackPointInfo> points = new ArrayList<>();
                    for (NezhaLocationProto.Point point : resp.getPointList()) {
                        points.add(MapTrackPointInfo.fromPoint(point));
                    }
                    return points;
                })
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler());
    }
}
