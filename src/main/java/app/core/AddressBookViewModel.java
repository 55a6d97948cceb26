package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.proto.NezhaFriendProto;

import java.util.List;

/**
 * The kid's address book (the kids cloud's friend/all): the watch's contacts, the family members
 * and, once asked for, the parents asking to join. In each Pair the first element is the success
 * flag.
 */
public class AddressBookViewModel extends BaseViewModel2 {
    public LiveValue<Pair<Boolean, List<McloudContactProto.Contact>>> contacts = new LiveValue<>();
    public LiveValue<Pair<Boolean, List<FamilyProto.FamilyMember>>> familyMembers = new LiveValue<>();
    public LiveValue<Pair<Boolean, List<FamilyProto.ApplyingMember>>> applyingMembers = new LiveValue<>();
    public boolean applyingWanted;

    public AddressBookViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, List<McloudContactProto.Contact>>> getContacts() {
        return contacts;
    }

    public LiveValue<Pair<Boolean, List<FamilyProto.FamilyMember>>> getFamilyMembers() {
        return familyMembers;
    }

    public LiveValue<Pair<Boolean, List<FamilyProto.ApplyingMember>>> getApplyingMembers() {
        return applyingMembers;
    }

    /**
     * The parents asking to join come with the next address book that loads.
     */
    public void loadApplyingMembers() {
        applyingWanted = true;
    }

    public void loadAddressBook(String kidsId) {
        addSubscription(KidsRepository.getInstance().queryFriends(kidsId).subscribe(resp -> {
            boolean ok = resp.getErrCode() == 0;
            contacts.post(new Pair<>(ok, resp.getContactList()));
            familyMembers.post(new Pair<>(ok, resp.getFamilyMemberListList()));
            if (applyingWanted) {
                applyingMembers.post(new Pair<>(ok, resp.getApplyingMemberList()));
            }
        }, e -> {
            contacts.post(new Pair<>(false, null));
            familyMembers.post(new Pair<>(false, null));
            if (applyingWanted) {
                applyingMembers.post(new Pair<>(false, null));
            }
        }));
    }
}
