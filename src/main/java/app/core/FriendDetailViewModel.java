package app.core;

import android.app.Application;
import android.util.Pair;

/**
 * Removes a watch friend of a kid through the kids cloud. The result is (true, "") on success, and
 * (false, the server's message or "") otherwise.
 */
public class FriendDetailViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, String>> deleteResult = new LiveValue<>();

    public FriendDetailViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, String>> getDeleteResult() {
        return deleteResult;
    }

    public void deleteFriend(String ownerKidsId, String friendKidsId) {
        addSubscription(TickidsApi.getInstance().deleteWatchFriendToken(ClipboardUtil.getToken(), ownerKidsId, friendKidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        deleteResult.post(new Pair<>(true, ""));
                    } else {
                        deleteResult.post(new Pair<>(false, resp == null ? "" : resp.getErrMsg()));
                    }
                }, throwable -> deleteResult.post(new Pair<>(false, ""))));
    }
}
