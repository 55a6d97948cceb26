package app.core;

import com.torsazo.tickids.proto.WechatProto;

/**
 * The WeChat followers of a kid on the kids cloud, for the signed-in parent; results arrive on
 * the main thread.
 */
public class WechatRepository {
    private static final WechatRepository INSTANCE = new WechatRepository();

    public static WechatRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The followers of the kid. A parent who isn't signed in (no user id) gets an error.
     */
    public rx.Observable<WechatProto.WechatDataResp> fetchData(String userId, String kidsId) {
        if (userId == null) {
            return rx.Observable.error(new IllegalStateException("not signed in"));
        }
        return TickidsApi.getInstance().getWechatFollowers(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.mainThread());
    }

    /**
     * Approves or disables one follower's notifications.
     */
    public rx.Observable<WechatProto.WechatDataResp> updateFollower(String userId, WechatProto.UpdateFollowerStatusReq req) {
        if (userId == null) {
            return rx.Observable.error(new IllegalStateException("not signed in"));
        }
        return TickidsApi.getInstance().updateWechatFollowers(ClipboardUtil.getToken(), req)
                .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.mainThread());
    }
}
