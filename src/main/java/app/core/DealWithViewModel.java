/*
 * dealWith copies the applying member's fields into a FamilyMember and sends it with the token
 * from ClipboardUtil.getToken() and the agree flag. The request runs on the io scheduler, and
 * addSubscription keeps the subscription. Each outcome is posted to dealResult, which the screen
 * reads through getDealResult.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.proto.FamilyProto;

/**
 * Accepts or declines one request to join a kid's family, on the kids cloud. The result is
 * (true, "") on success, and (false, the server's message or "") otherwise.
 */
public class DealWithViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, String>> dealResult = new LiveValue<>();

    public DealWithViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, String>> getDealResult() {
        return dealResult;
    }

    public void dealWith(boolean agree, FamilyProto.ApplyingMember applying) {
        FamilyProto.FamilyMember member = FamilyProto.FamilyMember.newBuilder()
                .setKidsId(applying.getKidsId())
                .setWwid(applying.getWwid())
                .setAvatar(applying.getAvatar())
                .setPhone(applying.getPhone())
                .setRelation(applying.getRelation())
                .build();
        addSubscription(TickidsApi.getInstance().requestFamilyMember(ClipboardUtil.getToken(), agree, member)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    // errCode 0 alone means success; a null response counts as a failure with an
                    // empty message.
                    if (resp != null && resp.getErrCode() == 0) {
                        dealResult.post(new Pair<>(true, ""));
                    } else {
                        dealResult.post(new Pair<>(false, resp == null ? "" : resp.getErrMsg()));
                    }
                }, throwable -> dealResult.post(new Pair<>(false, ""))));
    }
}
