package app.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.torsazo.tickids.device.ChildInfo;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.NezhaKidsProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profiles of the parent's kids (nickname, phone, birthday, gender, avatar), keyed by kids id,
 * and the family members of each kid, as the kids cloud reports them. A lookup of a kid that was
 * never fetched gives null. Every update is told through KidsDataObservable, on the main thread.
 */
public class KidsManager {
    private static final KidsManager INSTANCE = new KidsManager();

    public final ArrayMap<String, ChildInfo> kids = new ArrayMap<>();
    public final Map<String, List<FamilyProto.FamilyMember>> families = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static KidsManager getInstance() {
        return INSTANCE;
    }

    public synchronized ChildInfo getChildInfo(String kidsId) {
        return kids.get(kidsId);
    }

    public ChildInfo getKid(String kidsId) {
        return getChildInfo(kidsId);
    }

    public ChildInfo getKidsInfo(String kidsId) {
        return getChildInfo(kidsId);
    }

    public ChildInfo findKid(String kidsId) {
        return getChildInfo(kidsId);
    }

    public synchronized ArrayMap<String, ChildInfo> getChildInfoMap() {
        return new ArrayMap<>(kids);
    }

    /**
     * The member of the kid's family whose chat account is identifier, or null.
     */
    public synchronized FamilyProto.FamilyMember getFamilyMember(String kidsId, String identifier) {
        List<FamilyProto.FamilyMember> members = families.get(kidsId);
        if (members != null) {
            for (FamilyProto.FamilyMember member : members) {
                if (TextUtils.equals(member.getAccid(), identifier)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Takes the kid's profile from a kids-data answer of the cloud; the avatar stays as known.
     */
    public void updateKidsData(String kidsId, NezhaKidsProto.KidsResp resp) {
        NezhaKidsProto.KidsData data = resp.getKidsData();
        synchronized (this) {
            ChildInfo info = kids.get(kidsId);
            if (info == null) {
                info = new ChildInfo();
                info.kids_id = kidsId;
                kids.put(kidsId, info);
            }
            info.nickname = data.getNickname();
            info.phone = data.getPhone();
            info.birth = data.getBirth();
            info.gender = data.getGenderValue();
            // The kid's chat and call account is the one of the kid's watch.
            for (DeviceInfo device : DeviceListProvider.getInstance(AppContext.getContext()).getDeviceList()) {
                if (TextUtils.equals(device.kidsId, kidsId)) {
                    info.tencentId = device.identifier;
                }
            }
        }
        mainHandler.post(() -> KidsDataObservable.getInstance().notifyChanged());
    }

    public synchronized void removeKid(String kidsId) {
        kids.remove(kidsId);
        families.remove(kidsId);
    }

    /**
     * Fetches the kid's profile and family from the cloud.
     */
    public void fetchChildInfo(String kidsId) {
        NezhaApiClient.getInstance().service.getKidsData(ClipboardUtil.getToken(), kidsId, 0L)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        updateKidsData(kidsId, resp);
                    }
                }, throwable -> Logger2.w("KidsManager", throwable));
        TickidsApi.getInstance().getFamilyMembers(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        synchronized (KidsManager.this) {
                            families.put(kidsId, new ArrayList<>(resp.getFamilyMemberListList()));
                        }
                        mainHandler.post(() -> KidsDataObservable.getInstance().notifyChanged());
                    }
                }, throwable -> Logger2.w("KidsManager", throwable));
    }

    public void refreshKidsInfo(String kidsId) {
        fetchChildInfo(kidsId);
    }

    /**
     * Fetches the kid whose chat account is identifier, when one of the bound watches has it.
     */
    public void requestKid(String identifier) {
        for (DeviceInfo device : DeviceListProvider.getInstance(AppContext.getContext()).getDeviceList()) {
            if (TextUtils.equals(device.identifier, identifier)) {
                fetchChildInfo(device.kidsId);
            }
        }
    }

    /**
     * Asks the cloud whether the kid's watch is online.
     */
    public void fetchKidStatus(String kidsId) {
        DeviceListProvider.getInstance(AppContext.getContext()).fetchConnectState(kidsId);
    }
}
