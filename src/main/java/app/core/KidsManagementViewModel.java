/*
 * Loads kid, friend and family-member data through KidsRepository and publishes each outcome as a
 * LiveValue for the screen to observe. Most results are posted as a Pair of a success flag and a
 * payload, so observers can tell a failed request from an empty result. Every subscription goes
 * through addSubscription. Unbinding a kid chains a server call with local cleanup: the shared
 * KidsManager entry and the stored message rows are removed only after the server reports success.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaFriendProto;
import com.torsazo.tickids.proto.NezhaKidsProto;

import java.util.List;

public class KidsManagementViewModel extends BaseViewModel2 {
    /**
     * Posted by unbindKid: true with an empty message on success, false with the server's error
     * message or an empty string on failure.
     */
    public LiveValue<Pair<Boolean, String>> unbindState = new LiveValue<>();
    public LiveValue<List<FamilyProto.FamilyMember>> familyMembers = new LiveValue<>();
    public LiveValue<Boolean> memberLoadState = new LiveValue<>();
    public LiveValue<Pair<Boolean, List<NezhaKidsProto.KidsData>>> kidsDataState = new LiveValue<>();
    public LiveValue<Pair<Boolean, Integer>> contactCountState = new LiveValue<>();
    public KidsRepository repository;
    /**
     * Holds a success flag and a pending application count. On success it is posted only when the
     * current user is a family admin, and then in place of kidsDataState.
     */
    public LiveValue<Pair<Boolean, Integer>> applyingState = new LiveValue<>();

    public KidsManagementViewModel(Application application) {
        super(application);
        repository = KidsRepository.getInstance();
    }

    /**
     * These static accessors return the raw LiveValue fields; the anonymous observers below call
     * them with the outer instance.
     */
    public static LiveValue unbindStateOf(KidsManagementViewModel vm) {
        return vm.unbindState;
    }

    public static LiveValue memberLoadStateOf(KidsManagementViewModel vm) {
        return vm.memberLoadState;
    }

    public static LiveValue familyMembersOf(KidsManagementViewModel vm) {
        return vm.familyMembers;
    }

    public static LiveValue kidsDataStateOf(KidsManagementViewModel vm) {
        return vm.kidsDataState;
    }

    public static LiveValue contactCountStateOf(KidsManagementViewModel vm) {
        return vm.contactCountState;
    }

    public static LiveValue applyingStateOf(KidsManagementViewModel vm) {
        return vm.applyingState;
    }

    // Deletes the locally stored record of the given kid.
    public static void removeLocalKid(String kidsId, String emitted) {
        // removeKidAsync runs this on ThreadSchedulers.background(), which keeps the DAO delete
        // off the caller's thread.
        DatabaseHolder.getInstance().getDatabase().messageDao().deleteByKidsId(kidsId);
    }

    public void fetchKidsData(String token, String kidsId) {
        addSubscription(repository.queryKidsData(token).subscribe(new rx.Observer<NezhaKidsProto.KidsResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(NezhaKidsProto.KidsResp resp) {
                // Only a response with errCode 0 updates the cached data for kidsId and notifies
                // KidsDataObservable listeners. Any other outcome leaves all LiveValues untouched.
                if (resp != null && resp.getErrCode() == 0) {
                    KidsManager.getInstance().updateKidsData(kidsId, resp);
                    KidsDataObservable.getInstance().notifyChanged();
                }
            }
        }));
    }

    public LiveValue<Pair<Boolean, Integer>> getContactCountState() {
        return contactCountState;
    }

    public LiveValue<Pair<Boolean, Integer>> getApplyingState() {
        return applyingState;
    }

    public void fetchFriends(String token) {
        addSubscription(repository.queryFriends(token).subscribe(new rx.Observer<NezhaFriendProto.FriendResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request reports false on all three states, with 0 contacts and null
                // payloads.
                contactCountStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), 0));
                kidsDataStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), null));
                applyingStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), null));
            }

            @Override
            public void onNext(NezhaFriendProto.FriendResp resp) {
                if (resp != null && resp.getErrCode() == 0) {
                    boolean isAdmin = false;
                    // The admin scan runs only when someone is applying and the family list is
                    // non-empty. It looks for a member with ADMIN privilege whose wwid matches the
                    // current user's.
                    if (resp.getApplyingMemberCount() > 0 && resp.getFamilyMemberListCount() > 0) {
                        for (FamilyProto.FamilyMember member : resp.getFamilyMemberListList()) {
                            if (member.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN &&
                                    TextUtils.equals(ClipboardUtil.getWwid(), member.getWwid())) {
                                isAdmin = true;
                                break;
                            }
                        }
                    }
                    // Example: 3 contacts and 2 family members post (true, 5).
                    int contactCount = resp.getContactCount() + resp.getFamilyMemberListCount();
                    contactCountStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(true), contactCount));
                    // Exactly one of the two states is posted on success. An admin gets the
                    // applying count, for example (true, 1) for one pending applicant, while
                    // everyone else gets the kids list.
                    if (!isAdmin) {
                        kidsDataStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(true), resp.getKidsDataListList()));
                    } else {
                        applyingStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(true), resp.getApplyingMemberCount()));
                    }
                } else {
                    // A null response or a non-zero errCode is reported the same way as onError.
                    contactCountStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), 0));
                    kidsDataStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), null));
                    applyingStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), null));
                }
            }
        }));
    }

    public LiveValue<List<FamilyProto.FamilyMember>> getFamilyMembers() {
        return familyMembers;
    }

    public LiveValue<Boolean> getMemberLoadState() {
        return memberLoadState;
    }

    public LiveValue<Pair<Boolean, List<NezhaKidsProto.KidsData>>> getKidsDataState() {
        return kidsDataState;
    }

    public LiveValue<Pair<Boolean, String>> getUnbindState() {
        return unbindState;
    }

    public void fetchFamilyMembers(String kidsId) {
        // Without a stored token the request is skipped and no state is posted, so observers of
        // memberLoadState receive nothing.
        String token = ClipboardUtil.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        addSubscription(repository.queryFamilyMembers(token, kidsId).subscribe(new rx.Subscriber<FamilyProto.FamilyMemberResp>() {
            @Override
            public void onNext(FamilyProto.FamilyMemberResp resp) {
                Logger2.log("FamilyMemberResp", resp == null ? "k" : resp.getErrMsg());
                if (resp == null || resp.getErrCode() != 0) {
                    memberLoadStateOf(KidsManagementViewModel.this).post(Boolean.valueOf(false));
                } else {
                    // On success the list is posted first and the true flag second. A failure
                    // posts only false and leaves the previous list in place.
                    familyMembersOf(KidsManagementViewModel.this).post(resp.getFamilyMemberListList());
                    memberLoadStateOf(KidsManagementViewModel.this).post(Boolean.valueOf(true));
                }
            }

            @Override
            public void onError(Throwable e) {
                memberLoadStateOf(KidsManagementViewModel.this).post(Boolean.valueOf(false));
            }

            @Override
            public void onCompleted() {}
        }));
    }

    public void removeKidAsync(String kidsId) {
        // Observable.just emits the id once. subscribeOn moves that emission and the doOnNext
        // delete onto the background scheduler, and subscribe() with no arguments only starts the
        // chain.
        addSubscription(rx.Observable.just(kidsId)
                .doOnNext(kId -> removeLocalKid(kidsId, kId))
                .subscribeOn(ThreadSchedulers.background()).subscribe());
    }

    public void unbindKid(String kidsId) {
        Logger2.d("kidsId", kidsId);
        NezhaBindProto.UnbindReq.Builder builder = NezhaBindProto.UnbindReq.newBuilder();
        builder.setKidsId(kidsId);
        builder.setToken(ClipboardUtil.getToken());
        addSubscription(repository.unbind(builder.build())
                .subscribe(new rx.Subscriber<NezhaBindProto.NezhaBindResp>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        unbindStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), ""));
                    }

                    @Override
                    public void onNext(NezhaBindProto.NezhaBindResp data) {
                        Logger2.d("unbindResp", (data == null ? "null" : data.toString()));
                        if (data == null || data.getErrCode() != 0) {
                            // On failure the kid is kept locally; the message is the server's
                            // errMsg, or empty when the response is null.
                            unbindStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(false), data == null ? "" : data.getErrMsg()));
                        } else {
                            unbindStateOf(KidsManagementViewModel.this).post(new Pair<>(Boolean.valueOf(true), ""));
                            // Local cleanup follows success: stored messages are deleted on a
                            // background thread, while the KidsManager entry is removed at once.
                            KidsManagementViewModel.this.removeKidAsync(kidsId);
                            KidsManager.getInstance().removeKid(kidsId);
                        }
                    }

                    @Override
                    public void onCompleted() {}
                }));
    }
}
