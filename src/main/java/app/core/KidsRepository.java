package app.core;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaFriendProto;
import com.torsazo.tickids.proto.NezhaKidsProto;

/**
 * The kids cloud's calls of the watch-management page, answered on the main thread.
 */
public class KidsRepository {
    private static final KidsRepository INSTANCE = new KidsRepository();

    public static KidsRepository getInstance() {
        return INSTANCE;
    }

    /** The kid of a watch, by the watch's device id. */
    public rx.Observable<NezhaKidsProto.KidsResp> queryKidsData(String deviceId) {
        return onMain(TickidsApi.getInstance().getKidsByDevice(deviceId));
    }

    /** The kid's friends, family and contacts. */
    public rx.Observable<NezhaFriendProto.FriendResp> queryFriends(String kidsId) {
        return onMain(TickidsApi.getInstance().getFriends(kidsId));
    }

    public rx.Observable<FamilyProto.FamilyMemberResp> queryFamilyMembers(String token, String kidsId) {
        return onMain(TickidsApi.getInstance().getFamilyMembers(token, kidsId));
    }

    public rx.Observable<NezhaBindProto.NezhaBindResp> unbind(NezhaBindProto.UnbindReq req) {
        return onMain(TickidsApi.getInstance().unbindDevice(req));
    }

    private static <T> rx.Observable<T> onMain(rx.Observable<T> call) {
        return call.subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }
}
