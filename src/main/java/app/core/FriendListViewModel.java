package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaKidsProto;

import java.util.List;

/**
 * Loads the watch friends of a kid from the kids cloud. The result is (true, friends) on success,
 * and (false, null) on an error or a non-zero errCode.
 */
public class FriendListViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, List<NezhaKidsProto.KidsData>>> friendsResult = new LiveValue<>();

    public FriendListViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, List<NezhaKidsProto.KidsData>>> getFriendsResult() {
        return friendsResult;
    }

    public void loadFriends(String kidsId) {
        addSubscription(TickidsApi.getInstance().getFriends(kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        friendsResult.post(new Pair<>(true, resp.getKidsDataListList()));
                    } else {
                        friendsResult.post(new Pair<>(false, null));
                    }
                }, throwable -> friendsResult.post(new Pair<>(false, null))));
    }
}
