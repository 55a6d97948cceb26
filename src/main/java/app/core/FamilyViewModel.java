/*
 * Each action builds a request carrying the token from ClipboardUtil.getToken, sends it through
 * TickidsApi or KidsRepository, and posts the outcome as a Pair to one LiveValue that the screen
 * observes. Most calls run on the io scheduler and deliver on SchedulerHolder's scheduler. A
 * thrown error never reaches the observer as an exception: it is posted as a false pair with an
 * empty or null payload. Each subscription is handed to addSubscription.
 */
package app.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Pair;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.proto.NezhaBindProto;

import java.util.List;

/**
 * Saves, deletes and promotes the kid's family members and watch contacts on the kids cloud. In
 * each Pair the first element is the success flag.
 */
public class FamilyViewModel extends BaseViewModel2 {
    /**
     * The flag is true only when the server's error code is 0. The inner pair is (code, message),
     * or (-1, "") when the call itself threw.
     */
    public LiveValue<Pair<Boolean, Pair<Integer, String>>> saveResult = new LiveValue<>();
    public LiveValue<Pair<Boolean, String>> errorResult = new LiveValue<>();
    /**
     * The second element is the server's message, or empty when the call threw.
     */
    public LiveValue<Pair<Boolean, String>> deleteResult = new LiveValue<>();
    /**
     * The list is null when the call threw.
     */
    public LiveValue<Pair<Boolean, List<FamilyProto.FamilyMember>>> managersResult = new LiveValue<>();
    /**
     * Filled by setAdmin.
     */
    public LiveValue<Pair<Boolean, String>> unbindResult = new LiveValue<>();

    public FamilyViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, Pair<Integer, String>>> getSaveResult() {
        return saveResult;
    }

    public LiveValue<Pair<Boolean, String>> getErrorResult() {
        return errorResult;
    }

    public LiveValue<Pair<Boolean, String>> getDeleteResult() {
        return deleteResult;
    }

    public LiveValue<Pair<Boolean, List<FamilyProto.FamilyMember>>> getManagersResult() {
        return managersResult;
    }

    public LiveValue<Pair<Boolean, String>> getUnbindResult() {
        return unbindResult;
    }

    /**
     * A family member (added or edited) or a watch contact. The picked photo (bitmap, picPath) has
     * no upload on the kids cloud, so the member keeps the avatar URL given.
     */
    public void saveMember(boolean isFamily, boolean isAdd, Bitmap bitmap, String picPath, String relation,
            String phone, String kidsId, String contactId, String contactKidsId, String wwid, String accid,
            String avatar, String phoneShort) {
        String token = ClipboardUtil.getToken();
        rx.Observable<Pair<Integer, String>> call;
        // isAdd chooses add or update only for a family member. A watch contact always goes to
        // addCloudContact, with relation used as its name.
        if (isFamily) {
            FamilyProto.FamilyMember member = FamilyProto.FamilyMember.newBuilder().setToken(token).setKidsId(kidsId)
                    .setWwid(wwid).setAccid(accid).setAvatar(avatar).setPhone(phone).setRelation(relation)
                    .setPhoneShort(phoneShort).build();
            call = (isAdd ? TickidsApi.getInstance().addFamilyMember(token, member)
                    : TickidsApi.getInstance().updateFamilyMember(token, member))
                    .map(resp -> new Pair<>(resp.getErrCode(), resp.getErrMsg()));
        } else {
            McloudContactProto.Contact contact = McloudContactProto.Contact.newBuilder().setContactId(contactId)
                    .setKidsId(kidsId).setName(relation).setPhone(phone).setPhoneShort(phoneShort).setAvatar(avatar).build();
            call = TickidsApi.getInstance().addCloudContact(token, contact)
                    .map(resp -> new Pair<>(resp.getErrCode(), resp.getErrMsg()));
        }
        // A reply with a nonzero code still takes the first branch. For example, code 0 posts
        // (true, (0, msg)) and code 5 posts (false, (5, msg)); only an exception posts (false,
        // (-1, "")).
        addSubscription(call.subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                .subscribe(result -> saveResult.post(new Pair<>(result.first == 0, result)),
                        e -> saveResult.post(new Pair<>(false, new Pair<>(-1, "")))));
    }

    public void deleteMember(boolean isFamily, String wwid, String kidsId, String contactId) {
        String token = ClipboardUtil.getToken();
        // A family member is removed by wwid, and a contact by contactId, both under the kid given
        // by kidsId.
        rx.Observable<Pair<Integer, String>> call = isFamily
                ? TickidsApi.getInstance().removeFamilyMember(token, wwid, kidsId)
                        .map(resp -> new Pair<>(resp.getErrCode(), resp.getErrMsg()))
                : TickidsApi.getInstance().deleteCloudContact(token, kidsId, contactId)
                        .map(resp -> new Pair<>(resp.getErrCode(), resp.getErrMsg()));
        addSubscription(call.subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                .subscribe(result -> deleteResult.post(new Pair<>(result.first == 0, result.second)),
                        e -> deleteResult.post(new Pair<>(false, ""))));
    }

    /**
     * The family members, any of whom can take the manager role.
     */
    public void loadManagers(String kidsId) {
        // No schedulers are set here, unlike the other calls, so the result is posted on whichever
        // thread the repository's observable emits on. The list is passed on even when the error
        // code is nonzero.
        addSubscription(KidsRepository.getInstance().queryFamilyMembers(ClipboardUtil.getToken(), kidsId)
                .subscribe(resp -> managersResult.post(new Pair<>(resp.getErrCode() == 0, resp.getFamilyMemberListList())),
                        e -> managersResult.post(new Pair<>(false, null))));
    }

    /**
     * Hands the manager role to the member; the current manager stays in the family.
     */
    public void setAdmin(String kidsId, String wwid) {
        NezhaBindProto.TransferReq req = NezhaBindProto.TransferReq.newBuilder()
                .setToken(ClipboardUtil.getToken()).setKidsId(kidsId).setWwid(wwid).build();
        // Success means error code 0. The server's message travels with the flag, so the observer
        // of unbindResult can show why a transfer was refused.
        addSubscription(TickidsApi.getInstance().transferDevice(false, req)
                .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                .subscribe(resp -> unbindResult.post(new Pair<>(resp.getErrCode() == 0, resp.getErrMsg())),
                        e -> unbindResult.post(new Pair<>(false, ""))));
    }
}
